/*
 * A list row in RIGHT_DETAIL style for one network: its inherited text field b is taken from
 * network.a(), and d() builds the detail text by passing the stored context to network.b().
 */
package com.applovin.impl.mediation.debugger.ui.a.a;

import android.content.Context;
import android.text.SpannedString;

import com.applovin.impl.mediation.debugger.a.c;
import com.applovin.impl.sdk.h_2;

public class b
    extends c
{
    public final h_2.a f;
    public final Context g;

    public b(h_2.a network, Context context)
    {
        super( c.a.RIGHT_DETAIL );

        this.f = network;
        this.g = context;

        b = new SpannedString( network.a() );
    }

    @Override
    public boolean b()
    {
        // This row type always reports true.
        return true;
    }

    @Override
    public SpannedString d()
    {
        // Built fresh from the network on each call, so it reflects the network's current state
        // rather than a value cached in the constructor.
        return new SpannedString( f.b( g ) );
    }
}
