/*
 * Builds the rows of a list that mixes offer items with banner ad views from two ad SDKs. The
 * adapter keeps the list it is given. For each new row, getView inflates one layout, caches its
 * children in a ViewHolder stored as the row's tag, and on every call hides all sections before
 * showing the one the current element needs. OfferItem rows are routed by adType, and for
 * "ad_mellafen" also by displayType, to the media, mellafen or network section; AdView and
 * MoPubView elements are moved into the row's ad container. Images load through Picasso, and
 * numeric fields arrive as strings that are parsed and then formatted by CommonUtils.
 */
package adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.model.OfferItem;
import app.util2.CommonUtils;
import net.mellafen.id.R;

public class OfferListAdapter extends ArrayAdapter<Object> {

	public LayoutInflater inflater;
	public Context context;
	/**
	 * Layout inflated for each new row; it must contain every view id looked up in getView, since
	 * the results of findViewById are used without a null check.
	 */
	public int layoutResId;
	/**
	 * The list given at construction and also passed to ArrayAdapter; getItem and getView index
	 * into it directly, and each element's class decides how its row is drawn.
	 */
	public ArrayList<Object> items;

	public OfferListAdapter(Context context, int layoutResId, ArrayList<Object> items) {
		super(context, layoutResId, items);

		// Taken once here and reused for every new row in getView.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
	}

	@Override
	public Object getItem(int position) {
		// Reads the stored list; a position outside it throws IndexOutOfBoundsException from
		// ArrayList.
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Read once per call and used only to pick which Html.fromHtml overload is called, since
		// the flag-taking form exists from API 24 (N).
		int currentapiVersion = Build.VERSION.SDK_INT;

		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered; its children are looked
			// up once and kept in a ViewHolder set as the view's tag, so later calls skip
			// findViewById.
			convertView = inflater.inflate(layoutResId, null);
			holder = new ViewHolder();

			holder.adContainer = (RelativeLayout) convertView.findViewById(R.id.ad_container);
			holder.adLayout = (LinearLayout) convertView.findViewById(R.id.ad_layout);

			holder.offerLayout = (LinearLayout) convertView.findViewById(R.id.offer_container);

			holder.mediaLayout = (LinearLayout) convertView.findViewById(R.id.media_container);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.media_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.media_title);
			holder.actionIcon = (ImageView) convertView.findViewById(R.id.action_image);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.action_subtitle);

			holder.mellafenLayout = (LinearLayout) convertView.findViewById(R.id.mellafen_container);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.mellafen_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.mellafen_name);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.mellafen_description);
			holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.mellafen_status_container);
			holder.rewardText = (TextView) convertView.findViewById(R.id.mellafen_reward);
			holder.pointIcon = (ImageView) convertView.findViewById(R.id.mellafen_point_icon);
			holder.pointText = (TextView) convertView.findViewById(R.id.mellafen_point);
			holder.bonusIcon = (ImageView) convertView.findViewById(R.id.mellafen_bonus_icon);
			holder.bonusText = (TextView) convertView.findViewById(R.id.mellafen_bonus);
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.mellafen_progress_container);
			holder.progressText = (TextView) convertView.findViewById(R.id.mellafen_progress);
			holder.strikeText = (TextView) convertView.findViewById(R.id.mellafen_strike);
			holder.limitLayout1 = (LinearLayout) convertView.findViewById(R.id.mellafen_limit1_container);
			holder.limitText1 = (TextView) convertView.findViewById(R.id.mellafen_limit1_text);
			holder.limitLayout2 = (LinearLayout) convertView.findViewById(R.id.mellafen_limit2_container);
			holder.limitText2 = (TextView) convertView.findViewById(R.id.mellafen_limit2_text);

			holder.networkLayout = (LinearLayout) convertView.findViewById(R.id.mellafen_network_container);
			holder.networkThumb = (ImageView) convertView.findViewById(R.id.mellafen_network_icon);
			holder.networkName = (TextView) convertView.findViewById(R.id.mellafen_network_name);
			holder.networkDesc = (TextView) convertView.findViewById(R.id.mellafen_network_description);
			holder.networkReward = (TextView) convertView.findViewById(R.id.mellafen_network_reward);
			holder.networkAdContainer = (RelativeLayout) convertView.findViewById(R.id.mellafen_network_ad_container);
			holder.networkStatusLayout = (LinearLayout) convertView.findViewById(R.id.mellafen_network_status_container);
			holder.networkPointIcon = (ImageView) convertView.findViewById(R.id.mellafen_network_point_icon);
			holder.networkPointText = (TextView) convertView.findViewById(R.id.mellafen_network_point);
			holder.networkBonusIcon = (ImageView) convertView.findViewById(R.id.mellafen_network_bonus_icon);
			holder.networkBonusText = (TextView) convertView.findViewById(R.id.mellafen_network_bonus);
			holder.networkProgressLayout = (LinearLayout) convertView.findViewById(R.id.mellafen_network_progress_container);
			holder.networkProgressText = (TextView) convertView.findViewById(R.id.mellafen_network_progress);
			holder.networkStrikeText = (TextView) convertView.findViewById(R.id.mellafen_network_strike);
			holder.networkLimitLayout1 = (LinearLayout) convertView.findViewById(R.id.mellafen_network_limit1_container);
			holder.networkLimitText1 = (TextView) convertView.findViewById(R.id.mellafen_network_limit1_text);
			holder.networkLimitLayout2 = (LinearLayout) convertView.findViewById(R.id.mellafen_network_limit2_container);
			holder.networkLimitText2 = (TextView) convertView.findViewById(R.id.mellafen_network_limit2_text);

			convertView.setTag(holder);
		}
		else {
			// A recycled row must come from this adapter's layout, because its tag is cast to
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the five section containers are reset here. Child views inside a section keep the
		// visibility and text from the item the row showed last, so each branch below sets the
		// children it depends on.
		holder.adContainer.setVisibility(View.GONE);
		holder.mediaLayout.setVisibility(View.GONE);
		holder.mellafenLayout.setVisibility(View.GONE);
		holder.networkLayout.setVisibility(View.GONE);
		holder.offerLayout.setVisibility(View.GONE);

		// The element's runtime class selects the branch. An element that is not an OfferItem,
		// AdView or MoPubView, including null since instanceof is false for it, leaves the row
		// with every section hidden.
		if (items.get(position) instanceof OfferItem) {
			OfferItem item = (OfferItem) items.get(position);

			if (item != null) {

				if (item.adType.equals("ad_offer")) {
					// ad_offer and ad_video rows use the media section with local drawables; only
					// ad_mellafen and ad_network load item.imageUrl.
					holder.offerLayout.setVisibility(View.VISIBLE);
					holder.mediaLayout.setVisibility(View.VISIBLE);

					// one of seven default thumbnails, chosen by the item's index
					if ((item.index % 7) == 0) {
						// For index 9, 9 % 7 = 2 selects img_thumb03. Java's % keeps the sign, so
						// a negative index matches no branch and iconImage keeps its earlier
						// image.
						Picasso.get().load(R.drawable.img_thumb01).error(R.drawable.img_thumb01).into(holder.iconImage);
					}
					else if ((item.index % 7) == 1) {
						Picasso.get().load(R.drawable.img_thumb02).error(R.drawable.img_thumb02).into(holder.iconImage);
					}
					else if ((item.index % 7) == 2) {
						Picasso.get().load(R.drawable.img_thumb03).error(R.drawable.img_thumb03).into(holder.iconImage);
					}
					else if ((item.index % 7) == 3) {
						Picasso.get().load(R.drawable.img_thumb04).error(R.drawable.img_thumb04).into(holder.iconImage);
					}
					else if ((item.index % 7) == 4) {
						Picasso.get().load(R.drawable.img_thumb05).error(R.drawable.img_thumb05).into(holder.iconImage);
					}
					else if ((item.index % 7) == 5) {
						Picasso.get().load(R.drawable.img_thumb06).error(R.drawable.img_thumb06).into(holder.iconImage);
					}
					else if ((item.index % 7) == 6) {
						Picasso.get().load(R.drawable.img_thumb07).error(R.drawable.img_thumb07).into(holder.iconImage);
					}

					holder.titleText.setText(item.title);

					Picasso.get().load(R.drawable.img_disclosure).error(R.drawable.img_disclosure).into(holder.actionIcon);

					// A null or empty point clears the subtitle, so a recycled row shows no
					// leftover value; otherwise the formatted point is followed by "+".
					if (item.point != null && !item.point.equals("")) {
						holder.subtitleText.setText(CommonUtils.formatNumber(item.point) + "+");
					}
					else {
						holder.subtitleText.setText("");
					}
				}
				else if (item.adType.equals("ad_video")) {
					holder.offerLayout.setVisibility(View.VISIBLE);
					holder.mediaLayout.setVisibility(View.VISIBLE);

					Picasso.get().load(R.drawable.img_thumb08).error(R.drawable.img_thumb08).into(holder.iconImage);

					Picasso.get().load(R.drawable.img_arrow_right).error(R.drawable.img_arrow_right).into(holder.actionIcon);

					holder.titleText.setText(item.title);

					// Video rows show the formatted bonus without the "+" suffix used for offers.
					if (item.bonus != null && !item.bonus.equals("")) {
						holder.subtitleText.setText(CommonUtils.formatNumber(item.bonus));
					}
					else {
						holder.subtitleText.setText("");
					}
				}
				else if (item.adType.equals("ad_mellafen")) {
					holder.offerLayout.setVisibility(View.VISIBLE);

					// "1" fills the mellafen section and "2" fills the network section. Any other
					// displayType leaves offerLayout visible with neither section inside it.
					if (item.displayType.equals("1")) {
						holder.mellafenLayout.setVisibility(View.VISIBLE);

						// If loading item.imageUrl fails, Picasso shows img_default instead.
						Picasso.get().load(item.imageUrl).error(R.drawable.img_default).into(holder.thumbnail);

						holder.nameText.setText(item.title);
						holder.descriptionText.setText(item.description);

						String reward_text = "";

						// rewardType "1" is refined by rewardDetail "1", "2" or "3", and types
						// "2", "5", "6" and "7" each map to one string resource. Any other
						// combination, such as type "3" or type "1" with detail "4", leaves
						// reward_text empty, which clears rewardText.
						if (item.rewardType.equals("1")) {
							if (item.rewardDetail.equals("1")) {
								reward_text = context.getResources().getString(R.string.s346);
							}
							else if (item.rewardDetail.equals("2")) {
								reward_text = context.getResources().getString(R.string.s348);
							}
							else if (item.rewardDetail.equals("3")) {
								reward_text = context.getResources().getString(R.string.s347);
							}
						}
						else if (item.rewardType.equals("2")) {
							reward_text = context.getResources().getString(R.string.s681);
						}
						else if (item.rewardType.equals("5")) {
							reward_text = context.getResources().getString(R.string.s344);
						}
						else if (item.rewardType.equals("6")) {
							reward_text = context.getResources().getString(R.string.s345);
						}
						else if (item.rewardType.equals("7")) {
							reward_text = context.getResources().getString(R.string.s686);
						}

						holder.rewardText.setText(reward_text);

						try {
							// For "120" both point views show formatNumber("120"). Zero or
							// negative values hide them, and null, non-numeric or out-of-int-range
							// strings make parseInt throw and are hidden the same way by the
							// catch.
							int point = Integer.parseInt(item.point);

							if (point > 0) {
								holder.pointIcon.setVisibility(View.VISIBLE);
								holder.pointText.setVisibility(View.VISIBLE);
								holder.pointText.setText(CommonUtils.formatNumber((point + "")));
							}
							else {
								holder.pointIcon.setVisibility(View.GONE);
								holder.pointText.setVisibility(View.GONE);
							}
						}
						catch (Exception e) {
							holder.pointIcon.setVisibility(View.GONE);
							holder.pointText.setVisibility(View.GONE);
						}

						try {
							// Bonus follows the same rule as point: a positive integer shows its
							// icon and text, anything else hides both.
							int bonus = Integer.parseInt(item.bonus);

							if (bonus > 0) {
								holder.bonusIcon.setVisibility(View.VISIBLE);
								holder.bonusText.setVisibility(View.VISIBLE);
								holder.bonusText.setText(CommonUtils.formatNumber((bonus + "")));
							}
							else {
								holder.bonusIcon.setVisibility(View.GONE);
								holder.bonusText.setVisibility(View.GONE);
							}
						}
						catch (Exception e) {
							holder.bonusIcon.setVisibility(View.GONE);
							holder.bonusText.setVisibility(View.GONE);
						}

						// Any statusYn other than "N", including an empty string, shows the status
						// layout; the limit branch below may hide it again.
						if (item.statusYn.equals("N")) {
							holder.statusLayout.setVisibility(View.GONE);
						}
						else {
							holder.statusLayout.setVisibility(View.VISIBLE);
						}

						// Only limitYn "Y" draws progress, and the two limit rows are updated only
						// inside that branch.
						if (item.limitYn.equals("Y")) {
							// A currentCount of "-1" hides the progress layout, though its text is
							// still set to s205.
							if (item.currentCount.equals("-1")) {
								holder.progressLayout.setVisibility(View.GONE);
								holder.progressText.setText(context.getResources().getString(R.string.s205));
							}
							else {
								holder.progressLayout.setVisibility(View.VISIBLE);
								holder.statusLayout.setVisibility(View.GONE);

								// With currentCount "3" and totalCount "10" this reads s206
								// followed by "(3/10)"; both counts are shown as received, without
								// parsing.
								holder.progressText.setText(context.getResources().getString(R.string.s206) + "(" + item.currentCount + "/" + item.totalCount + ")");

								if (item.closedYn.equals("Y")) {
									if (currentapiVersion >= Build.VERSION_CODES.N) {
										holder.strikeText.setText(Html.fromHtml("<s>" + context.getResources().getString(R.string.s206) + "(" + item.currentCount + "/" + item.totalCount + ")</s>", Html.FROM_HTML_MODE_LEGACY));
									}
									else {
										holder.strikeText.setText(Html.fromHtml("<s>" + context.getResources().getString(R.string.s206) + "(" + item.currentCount + "/" + item.totalCount + ")</s>"));
									}

									holder.strikeText.setVisibility(View.VISIBLE);
									holder.strikeText.setText(context.getResources().getString(R.string.s494));
								}
								else {
									// When the offer is not closed, the strike text holds the
									// plain progress text but stays hidden.
									holder.strikeText.setText(context.getResources().getString(R.string.s206) + "(" + item.currentCount + "/" + item.totalCount + ")");
									holder.strikeText.setVisibility(View.GONE);
								}

								try {
									// A positive firstLimit such as "5" shows the formatted 5, a
									// slash and s656; zero, negative or unparsable values hide the
									// row. secondLimit is handled the same way below.
									int limit1 = Integer.parseInt(item.firstLimit);

									if (limit1 > 0) {
										holder.limitLayout1.setVisibility(View.VISIBLE);
										holder.limitText1.setText(CommonUtils.formatNumber((limit1 + "")) + "/" + context.getResources().getString(R.string.s656));
									}
									else {
										holder.limitLayout1.setVisibility(View.GONE);
									}
								}
								catch (Exception e) {
									holder.limitLayout1.setVisibility(View.GONE);
								}

								try {
									int limit2 = Integer.parseInt(item.secondLimit);

									if (limit2 > 0) {
										holder.limitLayout2.setVisibility(View.VISIBLE);
										holder.limitText2.setText(CommonUtils.formatNumber((limit2 + "")) + "/" + context.getResources().getString(R.string.s656));
									}
									else {
										holder.limitLayout2.setVisibility(View.GONE);
									}
								}
								catch (Exception e) {
									holder.limitLayout2.setVisibility(View.GONE);
								}
							}
						}
						else {
							// Without a limit the progress layout is hidden and the status layout
							// keeps the choice made from statusYn.
							holder.progressLayout.setVisibility(View.GONE);
						}
					}
					else if (item.displayType.equals("2")) {
						// displayType "2" fills the network section from the same fields as "1",
						// plus networkAdContainer, whose visibility follows statusYn.
						holder.networkLayout.setVisibility(View.VISIBLE);

						// If loading item.imageUrl fails, img_default is shown in the network
						// thumbnail.
						Picasso.get().load(item.imageUrl).error(R.drawable.img_default).into(holder.networkThumb);

						holder.networkName.setText(item.title);
						holder.networkDesc.setText(item.description);

						// Same reward mapping as the mellafen section, written into the network
						// views.
						String reward_text = "";

						if (item.rewardType.equals("1")) {
							if (item.rewardDetail.equals("1")) {
								reward_text = context.getResources().getString(R.string.s346);
							}
							else if (item.rewardDetail.equals("2")) {
								reward_text = context.getResources().getString(R.string.s348);
							}
							else if (item.rewardDetail.equals("3")) {
								reward_text = context.getResources().getString(R.string.s347);
							}
						}
						else if (item.rewardType.equals("2")) {
							reward_text = context.getResources().getString(R.string.s681);
						}
						else if (item.rewardType.equals("5")) {
							reward_text = context.getResources().getString(R.string.s344);
						}
						else if (item.rewardType.equals("6")) {
							reward_text = context.getResources().getString(R.string.s345);
						}
						else if (item.rewardType.equals("7")) {
							reward_text = context.getResources().getString(R.string.s686);
						}

						holder.networkReward.setText(reward_text);

						try {
							// Point and bonus use the same parse-and-hide rules as the mellafen
							// section, writing to the network views.
							int point = Integer.parseInt(item.point);

							if (point > 0) {
								holder.networkPointIcon.setVisibility(View.VISIBLE);
								holder.networkPointText.setVisibility(View.VISIBLE);
								holder.networkPointText.setText(CommonUtils.formatNumber((point + "")));
							}
							else {
								holder.networkPointIcon.setVisibility(View.GONE);
								holder.networkPointText.setVisibility(View.GONE);
							}
						}
						catch (Exception e) {
							holder.networkPointIcon.setVisibility(View.GONE);
							holder.networkPointText.setVisibility(View.GONE);
						}

						try {
							int bonus = Integer.parseInt(item.bonus);

							if (bonus > 0) {
								holder.networkBonusIcon.setVisibility(View.VISIBLE);
								holder.networkBonusText.setVisibility(View.VISIBLE);
								holder.networkBonusText.setText(CommonUtils.formatNumber((bonus + "")));
							}
							else {
								holder.networkBonusIcon.setVisibility(View.GONE);
								holder.networkBonusText.setVisibility(View.GONE);
							}
						}
						catch (Exception e) {
							holder.networkBonusIcon.setVisibility(View.GONE);
							holder.networkBonusText.setVisibility(View.GONE);
						}

						if (item.statusYn.equals("N")) {
							// Here statusYn also toggles networkAdContainer. The progress branch
							// below hides only the status layout, so the ad container keeps the
							// visibility set here.
							holder.networkStatusLayout.setVisibility(View.GONE);
							holder.networkAdContainer.setVisibility(View.GONE);
						}
						else {
							holder.networkStatusLayout.setVisibility(View.VISIBLE);
							holder.networkAdContainer.setVisibility(View.VISIBLE);
						}

						if (item.limitYn.equals("Y")) {
							if (item.currentCount.equals("-1")) {
								holder.networkProgressLayout.setVisibility(View.GONE);
								holder.networkProgressText.setText(context.getResources().getString(R.string.s205));
							}
							else {
								holder.networkProgressLayout.setVisibility(View.VISIBLE);
								// As in the mellafen section, a visible progress bar hides the
								// status layout chosen above.
								holder.networkStatusLayout.setVisibility(View.GONE);

								holder.networkProgressText.setText(context.getResources().getString(R.string.s206) + "(" + item.currentCount + "/" + item.totalCount + ")");

								if (item.closedYn.equals("Y")) {
									if (currentapiVersion >= Build.VERSION_CODES.N) {
										holder.networkStrikeText.setText(Html.fromHtml("<s>" + context.getResources().getString(R.string.s206) + "(" + item.currentCount + "/" + item.totalCount + ")</s>", Html.FROM_HTML_MODE_LEGACY));
									}
									else {
										holder.networkStrikeText.setText(Html.fromHtml("<s>" + context.getResources().getString(R.string.s206) + "(" + item.currentCount + "/" + item.totalCount + ")</s>"));
									}

									holder.networkStrikeText.setVisibility(View.VISIBLE);
									holder.networkStrikeText.setText(context.getResources().getString(R.string.s494));
								}
								else {
									holder.networkStrikeText.setText(context.getResources().getString(R.string.s206) + "(" + item.currentCount + "/" + item.totalCount + ")");
									holder.networkStrikeText.setVisibility(View.GONE);
								}

								try {
									// Same limit formatting as the mellafen section: a positive
									// value shows the formatted number, a slash and s656; anything
									// else hides the row.
									int limit1 = Integer.parseInt(item.firstLimit);

									if (limit1 > 0) {
										holder.networkLimitLayout1.setVisibility(View.VISIBLE);
										holder.networkLimitText1.setText(CommonUtils.formatNumber((limit1 + "")) + "/" + context.getResources().getString(R.string.s656));
									}
									else {
										holder.networkLimitLayout1.setVisibility(View.GONE);
									}
								}
								catch (Exception e) {
									holder.networkLimitLayout1.setVisibility(View.GONE);
								}

								try {
									int limit2 = Integer.parseInt(item.secondLimit);

									if (limit2 > 0) {
										holder.networkLimitLayout2.setVisibility(View.VISIBLE);
										holder.networkLimitText2.setText(CommonUtils.formatNumber((limit2 + "")) + "/" + context.getResources().getString(R.string.s656));
									}
									else {
										holder.networkLimitLayout2.setVisibility(View.GONE);
									}
								}
								catch (Exception e) {
									holder.networkLimitLayout2.setVisibility(View.GONE);
								}
							}
						}
						else {
							holder.networkProgressLayout.setVisibility(View.GONE);
						}
					}
				}
				else if (item.adType.equals("ad_network")) {
					// Network offers reuse the mellafen section. rewardDetail is shown as raw text
					// here, not mapped to a string resource.
					holder.offerLayout.setVisibility(View.VISIBLE);
					holder.mellafenLayout.setVisibility(View.VISIBLE);

					// Network offers fall back to img_icon_copyright, not img_default, when the
					// image fails.
					Picasso.get().load(item.imageUrl).error(R.drawable.img_icon_copyright).into(holder.thumbnail);

					holder.nameText.setText(item.title);
					holder.descriptionText.setText(item.description);
					holder.rewardText.setText(item.rewardDetail);

					// The status layout is shown and the progress, strike and limit views are
					// hidden for every network offer, so nothing from an earlier mellafen item on
					// a recycled row stays visible.
					holder.statusLayout.setVisibility(View.VISIBLE);
					holder.progressLayout.setVisibility(View.GONE);
					holder.strikeText.setVisibility(View.GONE);
					holder.limitLayout1.setVisibility(View.GONE);
					holder.limitLayout2.setVisibility(View.GONE);

					try {
						// The point views are made visible before parsing; if anything in this
						// block throws, the catch hides point and bonus together.
						holder.pointIcon.setVisibility(View.VISIBLE);
						holder.pointText.setVisibility(View.VISIBLE);
						holder.pointText.setText(CommonUtils.formatNumber(item.point));

						// The bonus is one hundredth of the point, truncated: "2500" gives 25,
						// while "50" gives 0, which hides the bonus views.
						int bonus = Integer.parseInt(item.point) / 100;

						if (bonus > 0) {
							holder.bonusIcon.setVisibility(View.VISIBLE);
							holder.bonusText.setVisibility(View.VISIBLE);
							holder.bonusText.setText(CommonUtils.formatNumber((bonus + "")));
						}
						else {
							holder.bonusIcon.setVisibility(View.GONE);
							holder.bonusText.setVisibility(View.GONE);
						}
					}
					catch (Exception e) {
						holder.pointIcon.setVisibility(View.GONE);
						holder.pointText.setVisibility(View.GONE);
						holder.bonusIcon.setVisibility(View.GONE);
						holder.bonusText.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (items.get(position) instanceof AdView) {
			// Ad elements are views themselves; the row shows its ad section and hosts the ad
			// inside adLayout.
			holder.adContainer.setVisibility(View.VISIBLE);
			holder.adLayout.setVisibility(View.VISIBLE);

			AdView adView = (AdView) items.get(position);

			if (holder.adLayout.getChildAt(0) != adView) {
				// A view can have only one parent, and addView throws IllegalStateException if it
				// already has one, so the ad is first detached from the row that held it.
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}

				// The ad is attached unless the layout already holds it. A row that holds a
				// different child has it removed first.
				holder.adLayout.removeAllViews();
				holder.adLayout.addView(adView);
			}
		}
		else if (items.get(position) instanceof MoPubView) {
			holder.adContainer.setVisibility(View.VISIBLE);
			holder.adLayout.setVisibility(View.VISIBLE);

			MoPubView adView = (MoPubView) items.get(position);

			// Same attach logic as for AdView: skipped when adLayout already holds this view,
			// otherwise detached from its old parent and placed as the only child.
			if (holder.adLayout.getChildAt(0) != adView) {
				if (adView.getParent() != null) {
					((ViewGroup) adView.getParent()).removeView(adView);
				}

				holder.adLayout.removeAllViews();
				holder.adLayout.addView(adView);
			}
		}

		// The same view is returned whether it was inflated or recycled, carrying the state
		// configured above.
		return convertView;
	}

	/**
	 * Holds the cached child views of one row, grouped by section: ad, media, mellafen and network.
	 */
	public class ViewHolder {

		public RelativeLayout adContainer;
		public LinearLayout adLayout;

		public LinearLayout offerLayout;

		public LinearLayout mediaLayout;
		public ImageView iconImage;
		public TextView titleText;
		public ImageView actionIcon;
		public TextView subtitleText;

		public LinearLayout mellafenLayout;
		public ImageView thumbnail;
		public TextView nameText, descriptionText;
		public LinearLayout statusLayout;
		public TextView rewardText;
		public ImageView pointIcon;
		public TextView pointText;
		public ImageView bonusIcon;
		public TextView bonusText;
		public LinearLayout progressLayout;
		public TextView progressText;
		public TextView strikeText;
		public LinearLayout limitLayout1;
		public TextView limitText1;
		public LinearLayout limitLayout2;
		public TextView limitText2;

		public LinearLayout networkLayout;
		public ImageView networkThumb;
		public TextView networkName, networkDesc;
		public TextView networkReward;
		public RelativeLayout networkAdContainer;
		public LinearLayout networkStatusLayout;
		public ImageView networkPointIcon;
		public TextView networkPointText;
		public ImageView networkBonusIcon;
		public TextView networkBonusText;
		public LinearLayout networkProgressLayout;
		public TextView networkProgressText;
		public TextView networkStrikeText;
		public LinearLayout networkLimitLayout1;
		public TextView networkLimitText1;
		public LinearLayout networkLimitLayout2;
		public TextView networkLimitText2;

	}
}
