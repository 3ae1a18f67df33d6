/*
 * Screen that lists one mediated network's details and routes taps on its rows. onCreate inflates
 * the layout and finds the list; setNetwork then sets the title and attaches an adapter whose
 * click handler chooses what to do. A test-ads row on a READY network opens a multi-ad screen and
 * hands it the network through activity lifecycle callbacks, a DISABLED one triggers a restart
 * prompt, and every other tap shows the row's instructions.
 */
package com.applovin.impl.mediation.debugger.ui.b;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.applovin.impl.mediation.debugger.a.d_2;
import com.applovin.impl.mediation.debugger.ui.b.a.a;
import com.applovin.impl.mediation.debugger.ui.b_2;
import com.applovin.impl.sdk.k_2;
import com.applovin.impl.sdk.utils.q;
import com.applovin.mediation.MaxDebuggerMultiAdActivity;
import com.applovin.sdk.R;

/**
 * Network details view
 */
public class a_2
    extends b_2
{
    public static final int c = 0;

    public ListView b_3;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.mediation_debugger_detail_activity );

        // b_3 is only set here, so setNetwork must run after onCreate or its final setAdapter call
        // throws.
        b_3 = (ListView) findViewById( R.id.listView );
    }

    public void setNetwork(final d_2 network)
    {
        setTitle( network.h() );

        final b networkDetailAdapter = new b( network, this );
        networkDetailAdapter.a( new b.a()
        {
            @Override
            public void a(a item)
            {
                // Test-ads rows whose status is neither READY nor DISABLED fall through to the
                // Instructions dialog like any other row.
                if ( com.applovin.impl.mediation.debugger.ui.b.b.b_2.TEST_ADS == item.m() )
                {
                    final k_2 sdk = network.r();
                    final d_2.b status = network.c();
                    if ( d_2.b.READY == status )
                    {
                        // Hands the network to the test mode screen once it starts and unregisters when it is gone
                        final com.applovin.impl.sdk.utils.a callbacks = new com.applovin.impl.sdk.utils.a()
                        {
                            @Override
                            public void onActivityStarted(Activity activity)
                            {
                                if ( activity instanceof com.applovin.impl.mediation.debugger.ui.testmode.a )
                                {
                                    ( (com.applovin.impl.mediation.debugger.ui.testmode.a) activity ).setNetwork( network );
                                }
                            }

                            @Override
                            public void onActivityDestroyed(Activity activity)
                            {
                                if ( activity instanceof com.applovin.impl.mediation.debugger.ui.testmode.a )
                                {
                                    // Passing this removes the anonymous callback itself, so it
                                    // fires for only one test-mode screen's lifecycle.
                                    sdk.ac().b( this );
                                }
                            }
                        };
                        // Registered before startActivity so the callback is already listening
                        // when the new screen starts.
                        sdk.ac().a( callbacks );
                        startActivity( new Intent( a_2.this, MaxDebuggerMultiAdActivity.class ) );
                        // Returning here skips the Instructions dialog below.
                        return;
                    }
                    else if ( d_2.b.DISABLED == status )
                    {
                        // Called before the Restart Required dialog is shown, using the same row
                        // text as the instructions would.
                        sdk.E().c();
                        q.a( "Restart Required", item.n(), a_2.this );
                        return;
                    }
                }

                q.a( "Instructions", item.n(), a_2.this );
            }
        } );
        b_3.setAdapter( networkDetailAdapter );
    }

}
