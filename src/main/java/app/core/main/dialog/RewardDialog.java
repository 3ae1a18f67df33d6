package app.core.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.mellafen.id.R;

/**
 * Shows the budget and coin just earned. An empty text hides its row. Tapping the dialog closes
 * it.
 */
public class RewardDialog extends Dialog {

    public String budgetText;
    public String coinText;

    public TextView budgetView;
    public TextView coinView;

    public RewardDialog(Context context) {
        super(context, R.style.TransParentDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward);
        budgetView = (TextView) findViewById(R.id.reward_budget_text);
        coinView = (TextView) findViewById(R.id.reward_coin_text);

        budgetView.setText(budgetText);
        budgetView.setVisibility(budgetText == null || budgetText.equals("") ? View.GONE : View.VISIBLE);
        coinView.setText(coinText);
        coinView.setVisibility(coinText == null || coinText.equals("") ? View.GONE : View.VISIBLE);

        findViewById(R.id.reward_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
