/*
 * Button handler for a HomeFragment reward dialog. When flag is "Y", it closes the dialog and
 * sends the user to the screen named by link; otherwise it only closes the dialog. A null link
 * opens the mission tab. Each target either calls a ServiceController method on the host or also
 * sets a static Applications flag alongside that call.
 */
package app.home;

import android.view.View;

import app.callback.ServiceController;

import net.mellafen.id.util.Applications;

public class RewardActionClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final String flag;
    public final String link;

    public RewardActionClickListener(HomeFragment inst, String flag, String link) {
        fragment = inst;
        this.flag = flag;
        this.link = link;
    }

	@Override
	public void onClick(View v) {
		if (flag.equals("Y") == true) {
			if (link != null) {
				// The text before the first "=" picks the group and the text after the last "="
				// picks the target. For example, "page=mission" gives "page" and "mission", and
				// "redeem=12" gives "redeem" and "12". A link with no "=" makes substring(0, -1)
				// throw.
				int index = link.indexOf("=");
				String parent = link.substring(0, index);
				String type = link.substring(link.lastIndexOf("=") + 1);

				// An unknown page type or group leaves the dialog open.
				if (parent.equals("page") == true) {
					if (type.equals("profile") == true) {
						fragment.alertDialog.dismiss();
						Applications.openProfile = true;

						((ServiceController)fragment.getActivity()).openSetting();
					}
					else if (type.equals("mission") == true) {
						fragment.alertDialog.dismiss();
						((ServiceController)fragment.getActivity()).openMissionTab();
						Applications.openTabOnResume = true;
					}
					else if (type.equals("event") == true) {
						fragment.alertDialog.dismiss();
						((ServiceController)fragment.getActivity()).openEventTab();
						Applications.openTabOnResume = true;
					}
					else if (type.equals("faq") == true) {
						fragment.alertDialog.dismiss();
						Applications.openFaq = true;

						((ServiceController)fragment.getActivity()).openSetting();
					}
					else if (type.equals("support") == true) {
						fragment.alertDialog.dismiss();
						Applications.openSupport = true;

						((ServiceController)fragment.getActivity()).openSetting();
					}
					else if (type.equals("pointapp") == true) {
						fragment.alertDialog.dismiss();
						Applications.openPointApp = true;

						((ServiceController)fragment.getActivity()).openSetting();
					}
					else if (type.equals("redeem") == true) {
						fragment.alertDialog.dismiss();
						((ServiceController)fragment.getActivity()).openRedeemTab();
						Applications.openTabOnResume = true;
					}
					else if (type.equals("friend") == true) {
						fragment.alertDialog.dismiss();
						((ServiceController) fragment.getActivity()).openInvite();
					}
					else if (type.equals("setting") == true) {
						fragment.alertDialog.dismiss();
						((ServiceController)fragment.getActivity()).openSetting();
					}
					else if (type.equals("fantastic") == true) {
						fragment.alertDialog.dismiss();
						// Before the mission tab opens, the offerwall name preference is stored
						// and openFantastic is set.
						Applications.prefs.putString("offerwall_name", "fyber");
						Applications.openFantastic = true;
						((ServiceController)fragment.getActivity()).openMissionTab();

						Applications.openTabOnResume = true;
					}
				}
				else if (parent.equals("redeem") == true) {
					fragment.alertDialog.dismiss();
					// For redeem links, the target text is saved as "redeem_no" and redeemPending
					// is set before the redeem tab opens.
					Applications.prefs.putString("redeem_no", type);
					Applications.redeemPending = true;
					((ServiceController)fragment.getActivity()).openRedeemTab();
				}
			}
			else {
				fragment.alertDialog.dismiss();
				
				((ServiceController)fragment.getActivity()).openMissionTab();
				
				Applications.openTabOnResume = true;
			}
		}
		else {
			fragment.alertDialog.dismiss();
		}
	}
}
