/*
 * The list is built in onCreate. loadCatalogue parses a JSON array from a raw resource, turns each
 * entry into an item class chosen by its kind, and keeps only entries PurchaseRecordManager does
 * not report as purchased. items and names stay index-aligned, with names backing the
 * ArrayAdapter, so a tap at a position hands the matching item to the PurchaseDialog. The activity
 * is the dialog's click listener, sending money and VIP actions to AppStoreBilling. It is also a
 * static result listener that drops a bought item, and onDestroy removes that registration.
 */
package com.jb.zcamera.theme;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.hbada.facebook.R;
import com.jb.zcamera.extra.bean.ExtraItem;
import com.jb.zcamera.extra.util.PurchaseRecordManager;
import com.jb.zcamera.filterstore.bean.StoreItem;
import com.jb.zcamera.filterstore.sticker.ResourceStickerItem;
import com.jb.zcamera.filterstore.sticker.StickerItem;
import com.jb.zcamera.filterstore.theme.ResourceThemeItem;
import com.jb.zcamera.filterstore.theme.ThemeItem;
import com.jb.zcamera.purchase.PurchaseDialog;
import com.jb.zcamera.store.filter.FilterStoreProduct;
import com.jb.zcamera.store.pro.ProStoreProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Scanner;

import appstore.AppStoreBilling;

/**
 * Lists the store items for sale, read from the catalogue resource, less those already bought.
 * Tapping an item opens the purchase dialog for it.
 */
public class CustomThemeActivity extends AppCompatActivity
		implements PurchaseDialog.OnPurchaseClickListener, PurchaseDialog.PurchaseResultListener {

	/**
	 * Same order as names: every add or remove must touch both at the same index, or a tap opens
	 * the wrong item.
	 */
	private final ArrayList<Object> items = new ArrayList<>();
	private final ArrayList<String> names = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	private PurchaseDialog purchaseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			loadCatalogue();
		} catch (JSONException e) {
			// A malformed catalogue ends creation with this exception instead of showing a list.
			throw new IllegalStateException("bad catalogue", e);
		}
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		list.setAdapter(adapter);
		// The lambda reads purchaseDialog only when tapped, by which time the lines below have set
		// it.
		list.setOnItemClickListener((parent, view, position, id) -> purchaseDialog.bindItem(items.get(position)));
		setContentView(list);

		purchaseDialog = new PurchaseDialog(this);
		purchaseDialog.setClickListener(this);
		// Registered on the class rather than the dialog instance; onDestroy removes it again.
		PurchaseDialog.addResultListener(this);
	}

	private void loadCatalogue() throws JSONException {
		String base = getString(R.string.server_url);
		Scanner scanner = new Scanner(getResources().openRawResource(R.raw.catalogue), "UTF-8");
		// The \A delimiter makes next() return the whole stream as one token; an empty resource
		// would make next() throw NoSuchElementException.
		JSONArray catalogue = new JSONArray(scanner.useDelimiter("\\A").next());
		scanner.close();
		for (int i = 0; i < catalogue.length(); i++) {
			JSONObject entry = catalogue.getJSONObject(i);
			String kind = entry.getString("kind");
			String pkg = entry.getString("pkg");
			String name = entry.getString("name");
			// Price is the only optional key: optString yields an empty string when it is absent,
			// while a missing kind, pkg, name or image throws JSONException.
			String price = entry.optString("price");
			String image = entry.getString("image");
			Object item;
			if (kind.equals("filter") || kind.equals("pro")) {
				item = new StoreItem(pkg, name, price, base + image, kind.equals("pro"));
			} else if (kind.equals("filterProduct")) {
				item = new FilterStoreProduct(pkg, name, price, base + image);
			} else if (kind.equals("proProduct")) {
				item = new ProStoreProduct(pkg, name, price, base + image);
			} else if (kind.equals("sticker")) {
				item = new StickerItem(pkg, name, price, base + image);
			} else if (kind.equals("theme")) {
				item = new ThemeItem(pkg, name, price, base + image);
			} else if (kind.equals("resSticker")) {
				item = new ResourceStickerItem(pkg, name, price, image, entry.optString("apk"));
			} else {
				// Every kind not matched above, including unknown ones, becomes a
				// ResourceThemeItem.
				item = new ResourceThemeItem(pkg, name, price, image);
			}
			// Purchased entries never enter the list, so onPurchaseSuccess only has to remove,
			// never add.
			if (!PurchaseRecordManager.getInstance().isPurchased(pkg)) {
				items.add(item);
				names.add(name);
			}
		}
	}

	/**
	 * VIP and payment with money go to the app store's billing; coin payment is run by the dialog.
	 */
	@Override
	public void onAction(int action, Object item) {
		if (action == PurchaseDialog.ACTION_PAY_GEMS) {
			return;
		}
		// VIP ignores the item. Otherwise the package name is the billing product; the StoreItem
		// branch is needed because StoreItem does not extend ExtraItem.
		String product = action == PurchaseDialog.ACTION_OPEN_VIP ? "vip"
				: item instanceof StoreItem ? ((StoreItem) item).getPackageName() : ((ExtraItem) item).getPackageName();
		if (!AppStoreBilling.purchase(this, product)) {
			Toast.makeText(this, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPurchaseSuccess(Object item) {
		// An item not in this list gives -1 and leaves it untouched; otherwise both lists lose the
		// same index before the adapter is told.
		int index = items.indexOf(item);
		if (index >= 0) {
			items.remove(index);
			names.remove(index);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPurchaseFailed(Object item) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PurchaseDialog.removeResultListener(this);
		purchaseDialog.release();
	}
}
