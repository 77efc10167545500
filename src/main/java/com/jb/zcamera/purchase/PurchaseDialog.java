/*
 * Shows a purchase dialog for a store item (filter, sticker, theme or pro) with three choices:
 * open VIP, pay money, or pay with coins through TokenCoinApi. bindItem lazily builds the dialog
 * and fills it in. It sets purchaseType and commodityId from the item's runtime class, and it
 * fetches the three coin prices once, caching them in fields. On the coin path, checkPurchased
 * asks the server whether the commodity is already owned. The answer either records the purchase
 * or leads to the balance dialog or the integral wall. Outcomes go to a static listener list
 * shared by every instance. Dismissing the progress spinner re-runs checkPurchased, so a price
 * query that finishes while the spinner is up carries the coin flow on.
 */
package com.jb.zcamera.purchase;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.hbada.facebook.R;
import com.jb.zcamera.CameraApp;
import com.jb.zcamera.camera.ProStatus;
import com.jb.zcamera.extra.bean.ExtraItem;
import com.jb.zcamera.extra.util.PurchaseRecordManager;
import com.jb.zcamera.extra.util.ExtraItemLoader;
import com.jb.zcamera.extra.util.ResultCallback;
import com.jb.zcamera.background.pro.StatsLogger;
import com.jb.zcamera.filterstore.activity.StoreItemLoader;
import com.jb.zcamera.filterstore.bean.StoreItem;
import com.jb.zcamera.filterstore.imageloade.KPNetworkImageView;
import com.jb.zcamera.filterstore.sticker.ResourceStickerItem;
import com.jb.zcamera.filterstore.sticker.StickerItem;
import com.jb.zcamera.filterstore.store.ResourceManager;
import com.jb.zcamera.filterstore.theme.ResourceThemeItem;
import com.jb.zcamera.filterstore.theme.ThemeItem;
import com.jb.zcamera.store.filter.FilterStoreProduct;
import com.jb.zcamera.store.pro.ProStoreProduct;
import com.jb.zcamera.store.module.StoreNetUtil;
import com.jb.zcamera.theme.CustomThemeActivity;
import com.jiubang.commerce.tokencoin.TokenCoinApi;
import com.jiubang.commerce.tokencoin.account.PurchasedCommodityHttpRequest;
import com.jiubang.commerce.tokencoin.databean.CommodityIconInfo;
import com.jiubang.commerce.tokencoin.databean.CommodityInfo;
import com.jiubang.commerce.tokencoin.databean.PurchasedCommodity;
import com.jiubang.commerce.tokencoin.databean.ServicePrice;
import com.jiubang.commerce.tokencoin.http.ServicePriceHttpHandler;
import com.jiubang.commerce.tokencoin.integralwall.IntegralwallManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class PurchaseDialog
		implements View.OnClickListener, PurchasedCommodityHttpRequest.IPurchasedCommodityRequestListener,
				IntegralwallManager.IIntegralPurchaseListener {

	/**
	 * Action codes passed to OnPurchaseClickListener.onAction, one for each dialog button.
	 */
	public static final int ACTION_OPEN_VIP = 0;
	public static final int ACTION_PAY_MONEY = 1;
	public static final int ACTION_PAY_GEMS = 2;

	/**
	 * Purchase type codes. They select the cached coin price, they are the value logged with stats
	 * events, and 0 stands for an unrecognized item.
	 */
	public static final int PURCHASE_TYPE_FILTER = 1;
	public static final int PURCHASE_TYPE_STICKER = 2;
	public static final int PURCHASE_TYPE_THEME = 3;
	public static final int PURCHASE_TYPE_PRO = 4;

	private TextView vipButton;
	private TextView purchaseButton;
	private TextView payCoinButton;
	private TextView descriptionView;
	private KPNetworkImageView imageView;
	private TextView titleView;

	private int purchaseType;
	private OnPurchaseClickListener clickListener;
	/**
	 * The item currently bound by bindItem; a later bindItem call replaces it.
	 */
	private Object item;
	/**
	 * Snapshot of item taken just before a coin purchase or integral wall starts, so the purchase
	 * callbacks report that item even if the dialog has since been rebound.
	 */
	private Object pendingItem;
	private CustomThemeActivity activity;

	private String priceType14;       // price for types 1 and 4
	private String priceType2;       // price for type 2
	private String priceType3;       // price for type 3
	/**
	 * True while a price query is in flight; it stops bindItem and onClick from starting a second
	 * query. It is written only on the UI thread, via setLoading.
	 */
	private boolean pricesLoading;

	private AlertDialog dialog;
	private AlertDialog confirmDialog;
	private ProgressDialog progressDialog;
	/**
	 * Static, so it is shared by all dialogs and outlives them; it stays null until the first
	 * addResultListener call.
	 */
	private static ArrayList<PurchaseResultListener> resultListeners;
	/**
	 * The bound item's package name, used as the commodity id; it is null for an unrecognized
	 * item, which makes the coin button skip the price and ownership checks.
	 */
	private String commodityId;

	public PurchaseDialog(CustomThemeActivity activity) {
		this.activity = activity;
		pricesLoading = false;
	}

	/**
	 * The first call creates and shows the dialog, and later calls re-show it; the views used
	 * below exist only after createDialog. Example: a StoreItem whose isPro() is true gives
	 * purchaseType 4 and the pro title; otherwise it gives type 1 and the filter title.
	 */
	public void bindItem(Object item) {
		if (dialog == null) {
			createDialog();
		} else {
			dialog.show();
		}

		this.item = item;

		// Any one of the four pro statuses counts as VIP; here it only changes the VIP button's
		// label.
		boolean isVIP = ProStatus.isVip() || ProStatus.isPremium() || ProStatus.isSubscriber() || ProStatus.isProUser();
		Resources res = this.activity.getResources();

		String purchaseTitle;
		String itemTitle;
		String itemDesc;
		if (item instanceof StoreItem) {
			StoreItem temp = (StoreItem) this.item;
			commodityId = temp.getPackageName();
			if (temp.isPro()) {
				purchaseType = PURCHASE_TYPE_PRO;
				purchaseTitle = res.getString(R.string.pro);
			} else {
				purchaseType = PURCHASE_TYPE_FILTER;
				purchaseTitle = res.getString(R.string.filter);
			}
			itemTitle = temp.getName();
			itemDesc = temp.getPrice();

			imageView.setDefaultImageResId(R.drawable.image_default);
			imageView.setImageUrl(null);
			imageView.setImageUrl(temp.getImageUrl());
		} else if (item instanceof FilterStoreProduct) {
			FilterStoreProduct temp = (FilterStoreProduct) this.item;
			commodityId = temp.getPackageName();
			purchaseType = PURCHASE_TYPE_FILTER;
			purchaseTitle = res.getString(R.string.filter);
			itemTitle = temp.getName();
			itemDesc = temp.getPrice();

			imageView.setDefaultImageResId(R.drawable.image_default);
			imageView.setImageUrl(null);
			imageView.setImageUrl(temp.getPreview());
		} else if (item instanceof ProStoreProduct) {
			ProStoreProduct temp = (ProStoreProduct) this.item;
			commodityId = temp.getPackageName();
			purchaseType = PURCHASE_TYPE_PRO;
			purchaseTitle = res.getString(R.string.pro);
			itemTitle = temp.getName();
			itemDesc = temp.getPrice();

			imageView.setDefaultImageResId(R.drawable.image_default);
			imageView.setImageUrl(null);
			imageView.setImageUrl(temp.getPreview());
		} else if (item instanceof StickerItem) {
			purchaseType = PURCHASE_TYPE_STICKER;
			// ResourceStickerItem is tested before the plain StickerItem branch because it is
			// itself a StickerItem. Its icon is decoded from the package's resources by drawable
			// name, loaded by package name when installed and from the APK path otherwise.
			if (item instanceof ResourceStickerItem) {
				ResourceStickerItem temp = (ResourceStickerItem) this.item;
				commodityId = temp.getPackageName();
				purchaseTitle = res.getString(R.string.sticker);
				itemTitle = temp.getName();
				itemDesc = temp.getPrice();

				imageView.setImageUrl(null);
				Resources skinRes;
				if (temp.isInstalled(0)) {
					skinRes = ResourceManager.getInstance().getResources(temp.getPackageName());
				} else {
					skinRes = ResourceManager.getInstance().getResources(temp.getApkPath(), temp.getPackageName());
				}
				imageView.setImageBitmap(
						BitmapFactory.decodeResource(skinRes,
								skinRes.getIdentifier(temp.getIcon(), "drawable", temp.getPackageName())));
			} else {
				StickerItem temp = (StickerItem) this.item;
				commodityId = temp.getPackageName();
				purchaseTitle = res.getString(R.string.sticker);
				itemTitle = temp.getName();
				itemDesc = temp.getPrice();

				imageView.setDefaultImageResId(R.drawable.image_default);
				imageView.setImageUrl(null);
				imageView.setImageUrl(temp.getIcon());
			}
		} else if (item instanceof ThemeItem) {
			purchaseType = PURCHASE_TYPE_THEME;
			// As with stickers, the resource subclass is tested first; its preview is a drawable
			// name looked up in the package's resources.
			if (item instanceof ResourceThemeItem) {
				ResourceThemeItem temp = (ResourceThemeItem) this.item;
				commodityId = temp.getPackageName();
				purchaseTitle = res.getString(R.string.theme);
				itemTitle = temp.getName();
				itemDesc = temp.getPrice();

				imageView.setImageUrl(null);
				Resources skinRes = ResourceManager.getInstance().getResources(temp.getPackageName());
				imageView.setImageBitmap(
						BitmapFactory.decodeResource(skinRes,
								skinRes.getIdentifier(temp.getPreview(), "drawable", temp.getPackageName())));
			} else {
				ThemeItem temp = (ThemeItem) this.item;
				commodityId = temp.getPackageName();
				purchaseTitle = res.getString(R.string.theme);
				itemTitle = temp.getName();
				itemDesc = temp.getPrice();

				imageView.setDefaultImageResId(R.drawable.image_default);
				imageView.setImageUrl(null);
				imageView.setImageUrl(temp.getPreview());
			}
		} else {
			// For an unrecognized item, all texts are empty and commodityId is null, so the coin
			// button does nothing beyond forwarding the action.
			purchaseType = 0;
			commodityId = null;
			purchaseTitle = "";
			itemTitle = "";
			itemDesc = "";
		}

		if (isVIP) {
			vipButton.setText(R.string.dialog_already_vip);
		} else {
			vipButton.setText(R.string.dialog_btn_open_vip);
		}

		// Pro items show the upgrade label in the title instead of the item-type label.
		titleView.setText(res.getString(R.string.purchase_dialog_title,
				(this.purchaseType == PURCHASE_TYPE_PRO) ? res.getString(R.string.upgrade_btn) : purchaseTitle));
		descriptionView.setText(
				res.getString(R.string.purchase_description, res.getString(R.string.try_pro_content), itemTitle,
						purchaseTitle));
		purchaseButton
				.setText(res.getString(R.string.purchase_dialog_money_btn, purchaseTitle.toLowerCase()));
		payCoinButton.setText(res.getString(R.string.purchase_dialog_token_btn,
				(this.purchaseType == PURCHASE_TYPE_PRO) ? res.getString(R.string.pro)
						: purchaseTitle.toLowerCase()));
		// Prices are cached across binds: a query starts only when any of the three is still empty
		// and none is already running.
		if (!TextUtils.isEmpty(priceType2) && !TextUtils.isEmpty(priceType3) && !TextUtils.isEmpty(priceType14)) {
			onPricesLoaded();
		} else {
			if (!isLoading()) {
				setLoading(true);
				queryPrices();
			}
		}

		// itemDesc holds the item's price string. When it is empty, the price loads
		// asynchronously, and each callback checks that the returned key still matches the bound
		// item's package name, because the dialog may have been rebound to another item in the
		// meantime.
		if (TextUtils.isEmpty(itemDesc)) {
			if (this.item instanceof ExtraItem) {
				ExtraItemLoader.loadPrice((ExtraItem) this.item, activity, new ResultCallback() {
					@Override
					public void onResult(String key, String result) {
						if (PurchaseDialog.this.item != null && ((ExtraItem) PurchaseDialog.this.item).getPackageName()
								.equals(key)) {
							((ExtraItem) PurchaseDialog.this.item).setPrice(result);
							updateTipText();
						}
					}
				});
			} else if (this.item instanceof StoreItem) {
				StoreItemLoader.loadPrice((StoreItem) this.item, activity, new ResultCallback() {
					@Override
					public void onResult(String key, String result) {
						if (PurchaseDialog.this.item != null && ((StoreItem) PurchaseDialog.this.item).getPackageName()
								.equals(key)) {
							((StoreItem) PurchaseDialog.this.item).setPrice(result);
							updateTipText();
						}
					}
				});
			}
		} else {
			updateTipText();
		}

		StatsLogger.logEvent("custom_s_choose_dialog", purchaseType + "");
	}

	/**
	 * show() is called before setContentView so that the AlertDialog's own content setup does not
	 * replace the custom layout; the views are then looked up through the dialog's window.
	 */
	private void createDialog() {
		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.purchase_dialog);

		Window window = dialog.getWindow();

		titleView = (TextView) window.findViewById(R.id.title);
		imageView = (KPNetworkImageView) window.findViewById(R.id.preview_ad_image);
		descriptionView = (TextView) window.findViewById(R.id.preview_ad_descript);
		vipButton = (TextView) window.findViewById(R.id.dialog_btn_open_vip);
		purchaseButton = (TextView) window.findViewById(R.id.dialog_btn_purchase);
		payCoinButton = (TextView) window.findViewById(R.id.dialog_btn_gems);

		vipButton.setOnClickListener(this);
		purchaseButton.setOnClickListener(this);
		payCoinButton.setOnClickListener(this);
	}

	/**
	 * Rewrites the money button with the item's price and its lowercase type label. For filter and
	 * pro, the price accessor is picked by the item's class; an item of neither class keeps the
	 * text set in bindItem.
	 */
	private void updateTipText() {
		Resources res = this.activity.getResources();
		if (this.purchaseType == PURCHASE_TYPE_FILTER) {
			if (item instanceof StoreItem) {
				purchaseButton.setText(res.getString(R.string.purchase_dialog_money_btn2,
						((StoreItem) item).getPrice(), res.getString(R.string.filter).toLowerCase()));
			} else if (item instanceof ExtraItem) {
				purchaseButton.setText(res.getString(R.string.purchase_dialog_money_btn2,
						((ExtraItem) item).getPrice(), res.getString(R.string.filter).toLowerCase()));
			}
		} else if (this.purchaseType == PURCHASE_TYPE_STICKER) {
			purchaseButton.setText(res.getString(R.string.purchase_dialog_money_btn2,
					((ExtraItem) item).getPrice(), res.getString(R.string.sticker).toLowerCase()));
		} else if (this.purchaseType == PURCHASE_TYPE_THEME) {
			purchaseButton.setText(res.getString(R.string.purchase_dialog_money_btn2,
					((ExtraItem) item).getPrice(), res.getString(R.string.theme).toLowerCase()));
		} else if (this.purchaseType == PURCHASE_TYPE_PRO) {
			if (item instanceof StoreItem) {
				purchaseButton.setText(res.getString(R.string.purchase_dialog_money_btn2,
						((StoreItem) item).getPrice(), res.getString(R.string.pro).toLowerCase()));
			} else if (item instanceof ExtraItem) {
				purchaseButton.setText(res.getString(R.string.purchase_dialog_money_btn2,
						((ExtraItem) item).getPrice(), res.getString(R.string.pro).toLowerCase()));
			}
		}
	}

	/**
	 * Called on the UI thread.
	 */
	private void onPricesLoaded() {
	}

	public void setClickListener(OnPurchaseClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * The flag changes in a posted runnable, so isLoading can still return the old value right
	 * after this call. Clearing it also hides the spinner, and through the spinner's dismiss
	 * listener that runs checkPurchased.
	 */
	public void setLoading(final boolean loading) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PurchaseDialog.this.pricesLoading = loading;

				if (!loading) {
					hideProgress();
				}
			}
		});
	}

	public boolean isLoading() {
		return pricesLoading;
	}

	/**
	 * Every button forwards its action code and the bound item to clickListener, then dismisses
	 * the dialog and logs the choice with the purchase type.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.dialog_btn_open_vip) {
			if (clickListener != null) {
				clickListener.onAction(ACTION_OPEN_VIP, item);
			}
			dialog.dismiss();

			StatsLogger.logEvent("custom_cli_buy_vip", "" + purchaseType);
		} else if (id == R.id.dialog_btn_purchase) {
			if (clickListener != null) {
				clickListener.onAction(ACTION_PAY_MONEY, item);
			}
			dialog.dismiss();

			StatsLogger.logEvent("custom_cli_purchase", "" + purchaseType);
		} else if (id == R.id.dialog_btn_gems) {
			// The coin path needs a commodity id. With all three prices cached, it checks
			// ownership at once; otherwise it shows the spinner and, when the query ends,
			// hideProgress dismisses the spinner, which continues into checkPurchased.
			if (!TextUtils.isEmpty(commodityId)) {
				if (!TextUtils.isEmpty(priceType2) && !TextUtils.isEmpty(priceType3) && !TextUtils
						.isEmpty(priceType14)) {
					checkPurchased();
				} else {
					showProgress();
					if (!isLoading()) {
						setLoading(true);
						queryPrices();
					}
				}
			}

			if (clickListener != null) {
				clickListener.onAction(ACTION_PAY_GEMS, item);
			}
			dialog.dismiss();

			StatsLogger.logEvent("custom_cli_pay_coin", "" + purchaseType);
		}
	}

	/**
	 * The type is taken from pendingItem, not item. The purchase is reported to the server under
	 * the account's Gmail, recorded locally, and then sent to every result listener.
	 */
	@Override
	public void onIntegralPurchaseSuccess(CommodityInfo commodityInfo) {
		StatsLogger.logEvent("custom_pay_coin_success", getTypeOf(pendingItem) + "");
		showPurchaseSuccessToast();
		final String gmail = TokenCoinApi.getInstance(CameraApp.getApplication()).getAccountGmail();
		StoreNetUtil.getInstance().reportPurchase(gmail, commodityInfo.mCommodityId, activity);
		PurchaseRecordManager.getInstance().addPurchased(commodityInfo.mCommodityId);
		if (resultListeners != null) {
			for (PurchaseResultListener listener : resultListeners) {
				listener.onPurchaseSuccess(pendingItem);
			}
		}
	}

	@Override
	public void onIntegralPurchaseFailed(CommodityInfo commodityInfo, int errorType) {
		// Failure only logs, toasts and notifies listeners; nothing is recorded.
		StatsLogger.logEvent("custom_pay_coin_fail", getTypeOf(pendingItem) + "");
		showToast(R.string.purchase_failed);
		if (resultListeners != null) {
			for (PurchaseResultListener listener : resultListeners) {
				listener.onPurchaseFailed(pendingItem);
			}
		}
	}

	/**
	 * Results are read by position in request order. A reply with fewer than three entries leaves
	 * the cached prices as they were, and loading is cleared on success and on failure alike.
	 */
	private void queryPrices() {

		// service types for the filter/pro, sticker and theme prices, in that order
		int[] types = new int[] { 8, 3, 1 };
		int[] channels = new int[] { 494, 494, 494 };
		TokenCoinApi.getInstance(CameraApp.getApplication())
				.queryServicePrice(types, channels, new ServicePriceHttpHandler.IServicePriceQueryListener() {
					@Override
					public void onServicePriceQuerySuccess(List<ServicePrice> results) {
						if (results != null && results.size() >= 3) {
							final ServicePrice filterPrice = results.get(0);
							final ServicePrice stickerPrice = results.get(1);
							final ServicePrice themePrice = results.get(2);

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Prices are truncated to whole numbers before caching, e.g.
									// an mPrice of 12.9 is stored as "12".
									priceType14 = String.valueOf((int) filterPrice.mPrice);
									priceType2 = String.valueOf((int) stickerPrice.mPrice);
									priceType3 = String.valueOf((int) themePrice.mPrice);
									onPricesLoaded();
								}
							});
						}

						// Both this call and the price runnable above go through runOnUiThread in
						// the same order: they either run at once on the UI thread or are queued
						// in order. So the prices are stored before hideProgress can trigger
						// checkPurchased.
						setLoading(false);
					}

					@Override
					public void onServicePriceQueryFail(int type) {
						setLoading(false);
					}
				});
	}

	/**
	 * Parses the cached strings, so the caller must first ensure they are set. Filter and pro
	 * share priceType14, and any other type gives 0.
	 */
	private int getPriceForType(int purchaseType) {
		int price = 0;
		if (purchaseType == PURCHASE_TYPE_FILTER || purchaseType == PURCHASE_TYPE_PRO) {
			price = Double.valueOf(priceType14).intValue();
		} else if (purchaseType == PURCHASE_TYPE_STICKER) {
			price = Double.valueOf(priceType2).intValue();
		} else if (purchaseType == PURCHASE_TYPE_THEME) {
			price = Double.valueOf(priceType3).intValue();
		}
		return price;
	}

	/**
	 * Classifies any item the same way bindItem does; it is used for pendingItem, whose type may
	 * differ from the current purchaseType. Resource subclasses fall under the StickerItem and
	 * ThemeItem branches.
	 */
	private int getTypeOf(Object item) {
		int type;
		if (item instanceof StoreItem) {
			type = ((StoreItem) item).isPro() ? PURCHASE_TYPE_PRO : PURCHASE_TYPE_FILTER;
		} else if (item instanceof StickerItem) {
			type = PURCHASE_TYPE_STICKER;
		} else if (item instanceof ThemeItem) {
			type = PURCHASE_TYPE_THEME;
		} else if (item instanceof FilterStoreProduct) {
			type = PURCHASE_TYPE_FILTER;
		} else if (item instanceof ProStoreProduct) {
			type = PURCHASE_TYPE_PRO;
		} else {
			type = 0;
		}
		return type;
	}

	private void checkPurchased() {
		if (!TextUtils.isEmpty(priceType2) && !TextUtils.isEmpty(priceType3) && !TextUtils.isEmpty(
				priceType14)) {
			// Only the id of this CommodityInfo is used here. The query's answer arrives in
			// onPurchasedCommodityReqSuccess or onPurchasedCommodityReqFail.
			CommodityInfo commodityInfo = new CommodityInfo(commodityId, getPriceForType(purchaseType),
					new CommodityIconInfo(activity, R.drawable.ic_launcher));
			// 构建商品列表
			List<String>             commodityList  = new ArrayList<String>();
			commodityList.add(commodityInfo.mCommodityId);
			// 查询商品是否已经购买
			TokenCoinApi.getInstance(CameraApp.getApplication())
					.queryCommoditysIsPuchased(activity, commodityList, false, this);
		} else {
			// This runs when the spinner is dismissed after a failed price query, so the user sees
			// the price error instead of a silent stop.
			showToast(R.string.get_price_info_failed);
		}
	}

	/**
	 * The dialog is built once and reused; later calls only refresh the message with the new
	 * balance and price. Its button handlers read the fields when clicked, so they act on whatever
	 * item and commodityId are bound at that moment.
	 */
	private void showInsufficientDialog(int balance, int price) {
		Resources res = activity.getResources();
		if (confirmDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.notice);
			builder.setMessage(res.getString(R.string.insufficient_balance, balance, price));
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					StatsLogger.logEvent("custom_p_c_d_cancel", "" + purchaseType);
				}
			});
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// pendingItem is set before the purchase starts so the success and
							// failure callbacks report this item.
							pendingItem = item;
							CommodityInfo commodityInfo = new CommodityInfo(commodityId,
									getPriceForType(purchaseType),
									new CommodityIconInfo(activity, R.drawable.ic_launcher));
							TokenCoinApi.getInstance(CameraApp.getApplication())
									.purchaseCommodityI(commodityInfo, PurchaseDialog.this);
							dialog.dismiss();
							StatsLogger.logEvent("custom_p_c_d_confirm", "" + purchaseType);
						}
					});

			confirmDialog = builder.create();
			confirmDialog.setCanceledOnTouchOutside(false);
			confirmDialog.setCancelable(true);
			confirmDialog.show();
		} else {
			confirmDialog.setMessage(res.getString(R.string.insufficient_balance, balance, price));
			confirmDialog.show();
		}
	}

	/**
	 * Creates the static list on first use. Duplicates are allowed, and each registration is
	 * called once per outcome until removed.
	 */
	public static void addResultListener(PurchaseResultListener listener) {
		if (resultListeners == null) {
			resultListeners = new ArrayList<>();
		}
		resultListeners.add(listener);
	}

	public static void removeResultListener(PurchaseResultListener listener) {
		resultListeners.remove(listener);
	}

	/**
	 * The first call builds a non-cancelable spinner with a custom layout, set after show() as in
	 * createDialog. Every dismissal of the spinner runs checkPurchased.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			View view = activity.getLayoutInflater().inflate(R.layout.dialog_purchase_progress, null, false);
			progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_TRADITIONAL);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.gravity = Gravity.CENTER;
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					checkPurchased();
				}
			});
			progressDialog.show();
			progressDialog.setContentView(view, layoutParams);
		} else {
			progressDialog.show();
		}
	}

	/**
	 * Dismisses only a spinner that is showing, so setLoading(false) with no spinner up does not
	 * start checkPurchased.
	 */
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Skipped once the activity is finishing; the toast is posted to the UI thread so that
	 * background callbacks can call this.
	 */
	private void showToast(final int resId) {
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * The message uses the coin price of pendingItem's type and the user's current balance; with
	 * no pending item, nothing is shown.
	 */
	private void showPurchaseSuccessToast() {
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pendingItem != null) {
						int type = PurchaseDialog.this.getTypeOf(PurchaseDialog.this.pendingItem);
						Toast.makeText(activity, activity.getResources()
								.getString(R.string.purchase_success, PurchaseDialog.this.getPriceForType(type),
										TokenCoinApi.getInstance(CameraApp.getApplication()).getUserIntegral()),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public void onPurchasedCommodityReqSuccess(final List<PurchasedCommodity> results) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (results != null && results.size() >= 1) {
					PurchasedCommodity result = results.get(0);
					// An owned commodity is treated like a completed purchase: it is reported,
					// recorded, and passed to the listeners, using item rather than pendingItem,
					// since no coin purchase was started.
					if (commodityId.equals(result.mCommodityId) && result.isPurchased()) {
						showToast(R.string.have_purchased);
						final String gmail = TokenCoinApi.getInstance(CameraApp.getApplication())
								.getAccountGmail();
						StoreNetUtil.getInstance().reportPurchase(gmail, result.mCommodityId, activity);
						PurchaseRecordManager.getInstance().addPurchased(result.mCommodityId);
						if (resultListeners != null) {
							for (PurchaseResultListener listener : resultListeners) {
								listener.onPurchaseSuccess(item);
							}
						}
					} else {
						CommodityInfo commodityInfo = new CommodityInfo(commodityId,
								getPriceForType(purchaseType),
								new CommodityIconInfo(activity, R.drawable.ic_launcher));
						if (TokenCoinApi.getInstance(CameraApp.getApplication())
								.isIntegralEnough(commodityInfo.mPoints)) {
							showInsufficientDialog(TokenCoinApi.getInstance(CameraApp.getApplication())
									.getUserIntegral(), commodityInfo.mPoints);
						} else {
							pendingItem = item;
							TokenCoinApi.getInstance(CameraApp.getApplication()).openIntegralwall(activity,
									494, commodityInfo,
									PurchaseDialog.this);
						}
					}
				} else {
					CommodityInfo commodityInfo = new CommodityInfo(commodityId,
							getPriceForType(purchaseType),
							new CommodityIconInfo(activity, R.drawable.ic_launcher));
					if (TokenCoinApi.getInstance(CameraApp.getApplication())
							.isIntegralEnough(commodityInfo.mPoints)) {
						showInsufficientDialog(TokenCoinApi.getInstance(CameraApp.getApplication())
								.getUserIntegral(), commodityInfo.mPoints);
					} else {
						pendingItem = item;
						TokenCoinApi.getInstance(CameraApp.getApplication()).openIntegralwall(activity,
								494, commodityInfo, PurchaseDialog.this);
					}
				}
			}
		});
	}

	@Override
	public void onPurchasedCommodityReqFail() {
		// The same message as a failed price load.
		showToast(R.string.get_price_info_failed);
	}

	/**
	 * Called with one of the ACTION_ codes and the bound item, before the dialog is dismissed.
	 */
	public interface OnPurchaseClickListener {

		void onAction(int action, Object item);
	}

	/**
	 * Success comes from a completed coin purchase or from finding the commodity already owned;
	 * failure comes only from a failed coin purchase.
	 */
	public interface PurchaseResultListener {

		void onPurchaseSuccess(Object item);

		void onPurchaseFailed(Object item);
	}

	public void release() {

	}
}
