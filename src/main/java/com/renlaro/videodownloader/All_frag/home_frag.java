/*
 * Drives the home screen: a grid of bookmark tiles, a list of recently visited sites, shortcut
 * tiles, a premium banner, and two overlay containers that host a browser fragment and a URL-entry
 * fragment. Typed or tapped addresses go through gotoUrl, which turns the text into a full URL or
 * a search query, shows the browser overlay and hands the address to the browser fragment. Hiding
 * the browser stops its loading and reloads both lists from db. Browser and URL-entry events are
 * relayed to the FrontFragmentListener set by the host, which also receives status color and edit
 * mode changes. The host's back and home handlers call setBackPress or setHomePress first; these
 * close the topmost overlay and report whether the press was consumed.
 */
package com.renlaro.videodownloader.All_frag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.renlaro.videodownloader.AllAdp.Bookmark_adp;
import com.renlaro.videodownloader.AllAdp.Favourite_adp;
import com.renlaro.videodownloader.AllAdp.Base_adp;
import com.renlaro.videodownloader.MainAct;
import com.renlaro.videodownloader.R;
import com.renlaro.videodownloader.comonutils.Add_bookmark_dialog;
import com.renlaro.videodownloader.comonutils.Bitmap_util;
import com.renlaro.videodownloader.comonutils.Common;
import com.renlaro.videodownloader.comonutils.MessageDialog;
import com.renlaro.videodownloader.comonutils.Util;
import com.renlaro.videodownloader.extend_class.Base_dialog_frag;
import com.renlaro.videodownloader.extend_class.extent_frag;
import com.renlaro.videodownloader.models.BookmarkItem;
import com.renlaro.videodownloader.models.DownItem;
import com.renlaro.videodownloader.models.FavoriteItem;
import com.renlaro.videodownloader.whatsapp_act;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class home_frag extends extent_frag {


	public static final String TAG = "home_fragment";

	/**
	 * Set by the host through setListener and may be null; every callback in this class checks it
	 * before use.
	 */
	public FrontFragmentListener listener;

	LinearLayout emptyFavoriteLayout;
	/**
	 * Static, so each new instance overwrites the value seen by every other one.
	 */
	public static LinearLayout framelayout;

	// main
	public static LinearLayout browserLayout;
	ImageButton deleteButton;
	/**
	 * The five edit-mode views are always shown or hidden together, by the long-click handler and
	 * by setEditMode.
	 */
	View editModeView1;
	View editModeView2;
	View editModeView3;
	View editModeView4;
	View editModeView5;
	RecyclerView bookmarkLv;
	/**
	 * Refilled in place by refreshMainList and reordered by moveItem, each followed by a notify
	 * call on bookmarkAdapter.
	 */
	ArrayList<BookmarkItem> bookmarkList;
	Bookmark_adp bookmarkAdapter;
	LinearLayoutManager bookmarkManager;
	RecyclerView favoriteLv;
	/**
	 * Holds at most nine entries after refreshMainList.
	 */
	ArrayList<FavoriteItem> favoriteList;
	TextView urlText;
	Favourite_adp favoriteAdapter;
	LinearLayoutManager favoriteManager;
	enter_url_frag urlEditFragment;
	public Browser_fr browserFragment;
	LinearLayout urlEditLayout;
	public ImageView toggle;
	// premium
	CardView premiumCardView;
	ImageButton premiumCloseButton;
	LinearLayout premiumLayout;
	NestedScrollView layoutNotice;

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		layoutNotice = findView(R.id.layout_notice);

		framelayout = findView(R.id.framelayout);
		urlText = findView(R.id.btn_input_url);

		LinearLayout facebook_lay = findView(R.id.facebook_lay);
		LinearLayout youtube_lay = findView(R.id.youtube_lay);
		LinearLayout whastapp_lay = findView(R.id.whastapp_lay);
		LinearLayout instagram_lay = findView(R.id.instagram_lay);
		LinearLayout vimeo_lay = findView(R.id.vimeo_lay);
		LinearLayout dailymption_lay = findView(R.id.dailymption_lay);
		LinearLayout setting_lay = findView(R.id.setting_lay);


		// Each shortcut address starts with http, so gotoUrl passes it through unchanged as the
		// browser target.
		facebook_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUrl("http://www.facebook.com");
			}
		});

		youtube_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUrl("http://m.youtube.com");
			}
		});

		vimeo_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUrl("http://vimeo.com");
			}
		});

		dailymption_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoUrl("http://www.dailymotion.com");
			}
		});

		whastapp_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This tile opens a separate activity instead of the browser overlay.
				startActivity(new Intent(getActivity(), whatsapp_act.class));
			}
		});

		instagram_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				gotoUrl("https://www.instagram.com");

			}
		});

		setting_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the host's drawer through the static layout on MainAct, the same action as
				// the toggle button below.
				MainAct.drawerlayout.openDrawer(Gravity.START);
			}
		});

		urlText.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				visibleUrlEdit(true);
			}
		});


		toggle = findView(R.id.toggle);
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAct.drawerlayout.openDrawer(Gravity.START);
			}
		});



		// ==== Browser Layout ====
		browserLayout = findView(R.id.layout_fragment_browser);
		browserLayout.setVisibility(View.GONE);
		// The listener is attached before the transaction below commits, so the instance placed in
		// the container is the one that relays events to this fragment.
		browserFragment = new Browser_fr();
		browserFragment.setListener(new Browser_fr.BrowserFragmentListener() {
			@Override
			public void onWebviewScrolled() {
			}

			@Override
			public void onUrlEditClick(String url) {
				// Opens the URL entry and, when present, passes the current address into it.
				visibleUrlEdit(true);
				if(urlEditFragment != null) {
					urlEditFragment.refershList(url);
				}
			}

			@Override
			public void onAccessYoutebe() {
				showYoutubeAlert();
			}

			@Override
			public void onAccessDownloadUrl(String url, DownItem downItem) {
				if (listener != null) {
					Log.e("kkkkkkkkkkkkkkk","document>:::::downItem:::::::::" + url);
					Log.e("kkkkkkkkkkkkkkk","document>:::::downItem::downItem:::::::" + downItem);
					listener.onShowDownloadDialog(true, url, downItem);
				}
			}

			@Override
			public void onShowToast(String message) {
				if (listener != null) {
					listener.onShowToastMessage(message);
				}
			}

			@Override
			public void onReadyButtonClicked() {
				if (listener != null) {
					listener.onReadyButtonClicked();
				}
			}

			@Override
			public void onClearReadyList() {
				if (listener != null) {
					listener.onReadyListClear();
				}
			}

		});


		// Posted so the transaction runs after the current layout pass; commitAllowingStateLoss
		// lets it go through even if state was already saved.
		browserLayout.post(new Runnable() {
			@Override
			public final void run() {
				// The fragment may be detached by the time the posted task runs, so the activity
				// is checked first.
				if (home_frag.this.getActivity() != null && home_frag.this.getActivity().getSupportFragmentManager() != null) {
					FragmentTransaction transaction = home_frag.this.getActivity().getSupportFragmentManager().beginTransaction();
					if (transaction != null) {
						if(browserFragment == null) {
							browserFragment = new Browser_fr();
						}
						transaction.replace(R.id.layout_fragment_browser, browserFragment);
						transaction.addToBackStack(null);
						transaction.commitAllowingStateLoss();
					}
				}
			}
		});
		// ==== !Browser Layout ====

		// ==== URL Edit Layout ====
		urlEditLayout = findView(R.id.layout_fragment_url);
		urlEditLayout.setVisibility(View.GONE);
		urlEditFragment = new enter_url_frag();
		urlEditFragment.setListener(new enter_url_frag.URLEditFragmentListener() {
			@Override
			public final void onGotoUrlButtonClick(String url) {
				// Navigates, then closes the entry overlay; visibleUrlEdit(false) resumes the
				// browser that gotoUrl has just made visible.
				gotoUrl(url);
				visibleUrlEdit(false);

			}
		});
		urlEditLayout.post(new Runnable() {
			@Override
			public final void run() {
				if (getActivity() == null) {
					return;
				}
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				if (transaction != null) {
					if(urlEditFragment == null) {
						urlEditFragment = new enter_url_frag();
					}
					// The URL entry uses add, so any fragment already in its container stays,
					// while the browser container uses replace.
					transaction.add(R.id.layout_fragment_url, urlEditFragment);
					transaction.addToBackStack(null);
					transaction.commitAllowingStateLoss();
					Util.hideKeyBoard(getActivity());
				}
			}
		});
		// ==== !URL Edit Layout ====


		initPremium();
		initMainList();
	}

	@Override
	public int getLayoutId() {
		return R.layout.home_fragment;
	}


	@Override
	public void onCreateView(Bundle savedInstanceState) {

	}

	@Override
	public void onResume() {
		// Lists are reloaded on every return to the screen so database changes made elsewhere show
		// up.
		refreshMainList();
		if (browserLayout != null && browserLayout.getVisibility() == View.VISIBLE) {
			browserFragment.onResume();
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		if (browserLayout != null && browserLayout.getVisibility() == View.VISIBLE) {
			browserFragment.onPause();
		}
		super.onPause();
	}

	// 이벤트 리스너 설정
	public void setListener(FrontFragmentListener listener) {
		this.listener = listener;
	}

	public void gotoUrl(String url) {
		Log.e("ffffffffffffffff","gotoUrl>:::::gotoUrl:::::::::" + url);
		// The domain rules below read the part before any path, so "site.com/page" opens too.
		String domain = url.split("/", 2)[0];
		// The first pattern accepts only ASCII letters and digits plus Hangul letters and
		// syllables, so a single word in either script is treated as a search query.
		if (url.matches("[0-9|a-z|A-Z|\u3131-\u314e|\u314f-\u3163|\uac00-\ud79d]*") || url.matches(".* .*")) {
			Common.SITE = getSearchEngine() + url;
		} else if (url.matches("https.*") || url.matches("http.*")) {
			Common.SITE = url;
		} else if (domain.matches(".*.com") || domain.matches(".*.net") || domain.matches(".*.kr") || domain.matches(".*.co.kr") || domain.matches(".*.co")
				|| domain.matches(".*.io") || domain.matches(".*.tech")
				|| domain.matches(".*.org") || domain.matches(".*.or.kr")
				|| domain.matches(".*.cn") || domain.matches(".*.in")
				|| domain.matches(".*.us") || domain.matches(".*.me")
				|| domain.matches(".*.jp") || domain.matches(".*.fr")
				|| domain.matches(".*.id") || domain.matches(".*.biz")
				|| domain.matches(".*.tv") || domain.matches(".*.eu")
				|| domain.matches(".*.in") || domain.matches(".*.pk")
				)
			Common.SITE = "https://" + url;
		else
			Common.SITE = getSearchEngine() + url;
		// Common.SITE keeps the last target as shared state before it is handed to the browser.
		goToBrowser(Common.SITE);
	}

	/**
	 * Unlike gotoUrl, the string is passed to the browser as given, with no scheme added and no
	 * search prefix.
	 */
	public void goToBrowser(String searchKey) {
		Log.e("ffffffffffffffff","goToBrowser>:::::goToBrowser:::::::::" + searchKey);
		visibleBrowser(true);
		Log.e("ffffffffffffffff","goToBrowser>:::::browserFragment:::::::::" + browserFragment);
		if (browserFragment != null) {
			browserFragment.goUrl(searchKey);
		}
	}

	public void visibleBrowser(boolean visible) {
		Log.e("ffffffffffffffff","visibleBrowser>:::::zzz:::::::::" + browserLayout);
		if (browserLayout != null) {
			browserLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
			Log.e("ffffffffffffffff","linearLayout>:::::zzz:::::::::" + browserLayout.getVisibility());
			Log.e("ffffffffffffffff","linearLayout>:::::zzz:zzzzzzzz::::::::" + visible);
			// Hiding stops loading and clears the browser's current data, then reloads both lists
			// from db so they match the database as it is now.
			if (!visible) {
				if (browserFragment != null) {
					browserFragment.stopWebViewLoading();
					browserFragment.clearCurrData();
				}
				refreshMainList();
			} else {
				if (browserFragment != null) {
					browserFragment.onResume();
				}
			}

			if (listener != null) {
				// Status color 1 is sent while the browser is shown and 0 otherwise.
				listener.setStatusColor(visible ? 1 : 0);
			}

		}
	}

	/**
	 * Showing the URL entry pauses a visible browser and sets status color 0. Hiding it resumes a
	 * visible browser and sets status color 1. The keyboard hide call runs in both cases.
	 */
	public void visibleUrlEdit(boolean visible) {
		if (urlEditLayout != null) {
			urlEditLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (visible) {
				if (urlEditFragment != null) {
					urlEditFragment.showKeypad();
					if (listener != null) {
						listener.setStatusColor(0);
					}
				}
			}
			// When the browser is hidden, closing the URL entry leaves the status color as it was.
			if (browserLayout != null && browserLayout.getVisibility() == View.VISIBLE) {
				if (browserFragment != null) {
					if (visible) {
						browserFragment.onPause();
					} else {
						browserFragment.onResume();
					}
					if (listener != null) {
						listener.setStatusColor(!visible ? 1 : 0);
					}
				}
			}
			Util.hideKeyBoard(getActivity());
		}
	}

	/**
	 * Stored values 0, 1 and 2 pick one of three search prefixes; any other value falls back to
	 * the default set on the first line.
	 */
	private String getSearchEngine() {
		String searchEngine = Common.SEARCH_ENGINE_GOOGLE;
		int intSearchSetting = sp.getSearchEngine();
		if (intSearchSetting == 0) {
			searchEngine = Common.SEARCH_ENGINE_GOOGLE;
		} else if (intSearchSetting == 1) {
			searchEngine = Common.SEARCH_ENGINE_NAVER;
		} else if (intSearchSetting == 2) {
			searchEngine = Common.SEARCH_ENGINE_BING;
		}
		return searchEngine;
	}


	// ==== 프레미엄모드 ====
	private void initPremium() {

		premiumCardView = findView(R.id.cardview_premium);
		// The banner starts visible or hidden according to sp; both the swipe and the close button
		// hide it later.
		premiumCardView.setVisibility(sp.isShowPremiumBanner() ? View.VISIBLE : View.GONE);
		// Must run before any other layout change of the card, since it replaces the card's layout
		// behavior.
		implementSwipeDismiss();
		premiumLayout = findView(R.id.layout_premium);
		premiumCloseButton = findView(R.id.button_premium_close);
		premiumCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				premiumBannerClose();
			}
		});
	}

	// ==== !프레미엄모드 ====

	// **** 즐겨찾기 ****
	// 즐겨찾기 초기화
	public void initMainList() {
		// Edit mode always starts off, whatever state the views were left in.
		editModeView1 = findView(R.id.view_edit_mode1);
		editModeView2 = findView(R.id.view_edit_mode2);
		editModeView3 = findView(R.id.view_edit_mode3);
		editModeView4 = findView(R.id.view_edit_mode4);
		editModeView5 = findView(R.id.view_edit_mode5);
		editModeView1.setVisibility(View.GONE);
		editModeView2.setVisibility(View.GONE);
		editModeView3.setVisibility(View.GONE);
		editModeView4.setVisibility(View.GONE);
		editModeView5.setVisibility(View.GONE);
		deleteButton = findView(R.id.button_clear_favorite);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// The tag check stops a second confirmation dialog from opening while one is
				// already shown; the same tag is used by every message dialog in this class.
				if (findDialogFragment("MessageDialog") == null) {
					MessageDialog newFragment = MessageDialog.newInstance("MessageDialog");
					newFragment.setMessage(resourceWrapper.s(R.string.dlg_del_visit_list_msg));
					newFragment.setNegativeLabel(resourceWrapper.s(R.string.str_cancel));
					newFragment.setDeleteLabel(resourceWrapper.s(R.string.str_delete));
					newFragment.setPositiveListener(new Base_dialog_frag.DialogPositiveListener() {
						@Override
						public final void onDialogPositive(Base_dialog_frag dialog, String param) {
							// Clears every visited-site entry in db only after the user confirms,
							// then reloads both lists.
							db.deleteAllFavoriteItem();
							refreshMainList();
						}
					});
					showDialogFragment(newFragment);
				}
			}
		});
		bookmarkLv = findView(R.id.lv_bookmark);
		// Bookmarks are laid out five to a row.
		bookmarkManager = new GridLayoutManager(getActivity(), 5);
		bookmarkLv.setLayoutManager(bookmarkManager);

		bookmarkList = new ArrayList<>();
		bookmarkAdapter = new Bookmark_adp(getActivity(), R.layout.item_bookmark, bookmarkList, new Base_adp.OnItemClickListener() {
			@Override
			public void OnItemClick(int position, Object data) {
				// In delete mode a tap asks to delete the tapped bookmark instead of opening it.
				if (bookmarkAdapter.isDeleteMode()) {
					if (findDialogFragment("MessageDialog") == null) {
						MessageDialog newFragment = MessageDialog.newInstance("MessageDialog");
						newFragment.setMessage(resourceWrapper.s(R.string.dlg_del_bookmark_msg));
						newFragment.setNegativeLabel(resourceWrapper.s(R.string.str_cancel));
						newFragment.setDeleteLabel(resourceWrapper.s(R.string.str_delete));
						newFragment.setPositiveListener(new Base_dialog_frag.DialogPositiveListener() {
							@Override
							public final void onDialogPositive(Base_dialog_frag dialog, String param) {
								db.deleteBookmarkItem((BookmarkItem)data);
								refreshMainList();
								Toast.makeText(getContext(), "Delete Sucessfully", Toast.LENGTH_SHORT).show();
							}
						});
						showDialogFragment(newFragment);
					}
				} else {
					BookmarkItem item = (BookmarkItem)data;
					// Marker URLs are checked before the row id, so a stored bookmark with a
					// marker URL never opens as a web page.
					if (item.getBookmarkUrl() != null && item.getBookmarkUrl().equalsIgnoreCase("HowToUse")) {
						if (listener != null) {
							listener.goHowToUse();
						}
					} else if (item.getBookmarkUrl() != null && item.getBookmarkUrl().equalsIgnoreCase("DoItYourself")) {
						showVideo();
					} else if (item.getRowId() == -1) {

						if(item.getBookmarkId().equals(resourceWrapper.s(R.string.bookmark_vedio))){
							showVideo();
						}else {

							if (findDialogFragment("Add_bookmark_dialog") == null) {
							Add_bookmark_dialog newFragment = Add_bookmark_dialog.newInstance("Add_bookmark_dialog", getActivity(), null);
							newFragment.setListener(new Add_bookmark_dialog.AddBookmarkDialogListener() {
								@Override
								public void onSaveButtonClick(BookmarkItem item) {
									// Saving hands the item to AddBookmarkItem, which fetches an
									// icon off the main thread and then stores the item.
									new AddBookmarkItem().execute(item);
								}

								@Override
								public void onCancelButtonClick() {

								}
							});
							showDialogFragment(newFragment);
						  }

						}

					} else if (item.getRowId() == -2) {
						if(item.getBookmarkId().equals("QRScanner")){
							launchApp(Common.PACKAGE_QR_SCANNER);
						}else if(item.getBookmarkId().equals("AdInstant")){
							launchApp(Common.PACKAGE_JM_INSTANT);
						}else if(item.getBookmarkId().equals("AdJMBrowser")){
							launchApp(Common.PACKAGE_JM_BROWSER);
						}else if(item.getBookmarkId().equals("AdFilemanager")){
							launchApp(Common.PACKAGE_TM_FILEMANAGER);
						}else if(item.getBookmarkId().equals("AdEggStory")){
							launchApp(Common.PACKAGE_EGG_STORY);
						}else if(item.getBookmarkId().equals("AdStreamy")){
							launchApp(Common.PACKAGE_STREAMY);
						}else if(item.getBookmarkId().equals("AdVideoStream")){
							launchApp(Common.PACKAGE_VIDEO_STREAM);
						}
					} else {
						// Any other row is a stored bookmark and opens its URL as given, without
						// going through gotoUrl.
						String url = item.getBookmarkUrl();
						visibleBrowser(true);
						if (browserFragment != null) {
							browserFragment.goUrl(url);
						}
					}

				}
			}

			@Override
			public void OnItemLongClick(int position, Object data) {
				BookmarkItem item = (BookmarkItem) data;
				// The synthetic tiles (row id -1 or -2) ignore long presses; a stored bookmark
				// shows the edit overlays and tells the host to enter edit mode.
				if (item.getRowId() == -1 || item.getRowId() == -2) {
				} else {
					editModeView1.setVisibility(View.VISIBLE);
					editModeView2.setVisibility(View.VISIBLE);
					editModeView3.setVisibility(View.VISIBLE);
					editModeView4.setVisibility(View.VISIBLE);
					editModeView5.setVisibility(View.VISIBLE);
					if (listener != null) {
						listener.setEditMode(true);
					}
				}
			}
		});
		bookmarkLv.setAdapter(bookmarkAdapter);
		// Dragging is enabled only in delete mode, as decided in createHelperCallback.
		ItemTouchHelper touchHelper = new ItemTouchHelper(createHelperCallback());
		touchHelper.attachToRecyclerView(bookmarkLv);

		favoriteLv = findView(R.id.lv_mostly_visit);
		// Visited sites use a single column.
		favoriteManager = new GridLayoutManager(getActivity(), 1);
		favoriteLv.setLayoutManager(favoriteManager);
		favoriteList = new ArrayList<>();
		favoriteAdapter = new Favourite_adp(getActivity(), R.layout.item_favourited, favoriteList, new Favourite_adp.FavoriteAdapterListener() {
			@Override
			public void onDeleteButtonClicked(int position, FavoriteItem favoriteItem) {
				if (findDialogFragment("MessageDialog") == null) {
					MessageDialog newFragment = MessageDialog.newInstance("MessageDialog");
					newFragment.setMessage(resourceWrapper.s(R.string.dlg_del_visit_item_msg));
					newFragment.setNegativeLabel(resourceWrapper.s(R.string.str_cancel));
					newFragment.setDeleteLabel(resourceWrapper.s(R.string.str_delete));
					newFragment.setPositiveListener(new Base_dialog_frag.DialogPositiveListener() {
						@Override
						public final void onDialogPositive(Base_dialog_frag dialog, String param) {
							// Deletes only the confirmed item, then reloads the list.
							db.deleteFavoriteItem(favoriteItem);
							refreshMainList();
						}
					});
					showDialogFragment(newFragment);
				}
			}

			@Override
			public void OnItemLongClick(int position, FavoriteItem favorites) {
			}

			@Override
			public void OnItemClick(int position, FavoriteItem favorites) {
				String url = favorites.getFavoriteSite();
				if (url != null || !TextUtils.isEmpty(url)) {
					visibleBrowser(true);
					if (browserFragment != null) {
						browserFragment.goUrl(url);
					}
				}
			}
		});
		favoriteLv.setAdapter(favoriteAdapter);
		emptyFavoriteLayout = findView(R.id.layout_empty_mostly_visit);
	}

	/**
	 * Returns true when the press was used. The URL entry is closed first; otherwise a visible
	 * browser is hidden outright, unless a message dialog is open, in which case the press is
	 * still reported as used but nothing closes.
	 */
	public boolean setHomePress() {
		Log.e("kkkkkkkkkkkkkkk","setHomePress:::" + urlEditLayout);
		if (urlEditLayout != null && urlEditLayout.getVisibility() == View.VISIBLE) {
			visibleUrlEdit(false);
			return true;
		} else if (browserLayout != null
				&& browserLayout.getVisibility() == View.VISIBLE) {
			if (findDialogFragment("MessageDialog") == null) {
				visibleBrowser(false);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Like setHomePress, but a visible browser first tries to go back one page; it is hidden only
	 * when onPrevButtonClicked reports that there was nothing to go back to.
	 */
	public boolean setBackPress() {
		if (urlEditLayout != null && urlEditLayout.getVisibility() == View.VISIBLE) {
			visibleUrlEdit(false);
			return true;
		} else if (browserLayout != null && browserLayout.getVisibility() == View.VISIBLE) {
			if (browserFragment != null) {
				if (browserFragment.onPrevButtonClicked()) {
				} else {
					visibleBrowser(false);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public void setEditMode(boolean edit) {
		if (bookmarkAdapter != null) {
			// The adapter mode is set before refreshMainList, because that method reads
			// isDeleteMode to decide whether to add the add-bookmark tile.
			bookmarkAdapter.setDeleteMode(edit);
		}
		editModeView1.setVisibility(edit ? View.VISIBLE : View.GONE);
		editModeView2.setVisibility(edit ? View.VISIBLE : View.GONE);
		editModeView3.setVisibility(edit ? View.VISIBLE : View.GONE);
		editModeView4.setVisibility(edit ? View.VISIBLE : View.GONE);
		editModeView5.setVisibility(edit ? View.VISIBLE : View.GONE);
		refreshMainList();
	}

	/**
	 * Does nothing until initMainList has created both lists and adapters. Rebuilds the bookmark
	 * grid and the visited list from db, seeding a how-to-use bookmark on first run and appending
	 * the add tile when space allows.
	 */
	public void refreshMainList() {
		if (bookmarkList != null && favoriteList != null && bookmarkAdapter != null && favoriteAdapter != null) {
			bookmarkList.clear();
			favoriteList.clear();
			Bitmap icon;
			// The first-run seed is stored in db and the flag cleared, so it is inserted only
			// once.
			if (sp.isFirstSetHowToUse()) {
				BookmarkItem item = new BookmarkItem();
				item.setBookmarkId(UUID.randomUUID().toString().replace("-", "").toUpperCase());
				item.setBookmarkShowing(false);
				// Uses the next database id as the sort order.
				item.setBookmarkOrder((int) db.getNextDBId("bookmarks"));
				item.setBookmarkAt(System.currentTimeMillis());
				icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_diy_blue_50);
				item.setBookmarkIcon(Bitmap_util.getImageBytes(icon));
				item.setBookmarkName(getString(R.string.str_how_to_use));
				item.setBookmarkUrl("HowToUse");
				db.insertOrUpdateBookmarkItem(item);
				sp.setFirstSetHowToUse(false);
			}
			ArrayList<BookmarkItem> list = new ArrayList<>();
			list.addAll(db.getBookmarkItems());
			// As soon as one bookmark is neither marker, the how-to-use marker is deleted; the
			// other marker is deleted on every refresh. The list is then read again so it reflects
			// those deletions.
			if (list.size() > 0) {
				boolean isCustomBookmark = false;
				for (BookmarkItem item : list) {
					if (!item.getBookmarkUrl().equalsIgnoreCase("HowToUse")
							&& !item.getBookmarkUrl().equalsIgnoreCase("DoItYourself")) {
						isCustomBookmark = true;
						break;
					}
				}
				if (isCustomBookmark) {
					db.deleteBookmarkItem("HowToUse");
				}
				db.deleteBookmarkItem("DoItYourself");
				bookmarkList.addAll(db.getBookmarkItems());
			}
			if (bookmarkAdapter != null && !bookmarkAdapter.isDeleteMode()) {
				// The add tile is left out in delete mode and once the stored count reaches
				// Common.MAX_BOOKMARK_COUNT, so with a limit of 10 and 10 stored bookmarks no add
				// tile appears.
				if (resourceWrapper.d(getActivity(), R.drawable.ic_add_navy_24) != null && bookmarkList.size() < Common.MAX_BOOKMARK_COUNT) {
					bookmarkList.add(new BookmarkItem().setBookmarkName(resourceWrapper.s(R.string.str_add_bookmark)).setRowId(-1).setBookmarkId(resourceWrapper.s(R.string.add_new)));
				}
			}
			ArrayList<FavoriteItem> favorites = new ArrayList<>();
			favorites.addAll(db.getFavoriteItems());
			if (favorites.size() > 0) {
				for (FavoriteItem favoriteItem : favorites) {
					// The loop runs over every entry but adds only the first nine: twelve stored
					// items f1..f12 keep f1..f9.
					if (favoriteList.size() < 9) {
						favoriteList.add(favoriteItem);
					}
				}
			}
			// Reversed after the cap, so the example above is shown as f9 down to f1.
			Collections.reverse(favoriteList);
			bookmarkAdapter.notifyDataSetChanged();
			favoriteAdapter.notifyDataSetChanged();
			// The clear-all button and the empty placeholder are always in opposite states.
			if (deleteButton != null) {
				deleteButton.setVisibility(favoriteList.size() > 0 ? View.VISIBLE : View.GONE);
			}
			if (emptyFavoriteLayout != null) {
				emptyFavoriteLayout.setVisibility(favoriteList.size() > 0 ? View.GONE : View.VISIBLE);
			}
		}
	}

	/**
	 * Both showVideo and showHelp open a fixed address directly, skipping gotoUrl's rules.
	 */
	public void showVideo() {
		goToBrowser(Common.MAIN_JMOBILE_VIDEO_INSTAGRAM);
	}

	public void showHelp() {
		goToBrowser(Common.MAIN_JMOBILE_HELP_CENTER);
	}

	/**
	 * Hides the banner, forwards premium mode to the browser, then reloads the lists.
	 */
	public void startPremiumMode() {
		if (premiumCardView != null) {
			premiumCardView.setVisibility(View.GONE);
		}
		if (browserFragment != null) {
			browserFragment.startPremiumMode();
		}
		refreshMainList();
	}


	/**
	 * Forwards the flag to the browser's readyDownload.
	 */
	public void showLottieButton(boolean visible) {
		Log.e("bbbb.....", "showLottieButton()...........z :: " + visible);
		if (browserFragment != null) {
			browserFragment.readyDownload(visible);
		}
	}

	/**
	 * Shares the MessageDialog tag, so it does not open while another message dialog is shown.
	 */
	public void showYoutubeAlert() {
		if (findDialogFragment("MessageDialog") == null) {
			MessageDialog newFragment = MessageDialog.newInstance("MessageDialog");
			newFragment.setTitle(resourceWrapper.s(R.string.warning));
			newFragment.setMessage(resourceWrapper.s(R.string.alert_youtube));
			newFragment.setPositiveLabel(resourceWrapper.s(R.string.ok));
			showDialogFragment(newFragment);
		}
	}

	/**
	 * A plain dialog whose OK button only closes it.
	 */
	private void showWarningAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.warning);
		builder.setMessage(R.string.alert_wanning);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}


	/**
	 * Implemented by the host. This class passes status color 1 while the browser is shown and 0
	 * otherwise.
	 */
	public interface FrontFragmentListener {
		/**
		 * Every call in this class passes true for saveImmediately.
		 */
		void onShowDownloadDialog(boolean saveImmediately, String url, DownItem downItem);

		void setStatusColor(int color);

		void goHowToUse();

		void setEditMode(boolean editMode);

		void showRewardAd();

		void onShowToastMessage(String message);

		void onReadyButtonClicked();

		void onReadyListClear();

		void onGiftAdsButtonClicked();

		void onStartPremiumMode();
	}


	/**
	 * Launches the package if an installed launcher entry matches it, otherwise opens its store
	 * page. getLaunchIntentForPackage can return null; the exception that follows is caught and
	 * also leads to the store page.
	 */
	public void launchApp(String packageName) {
		try {
			if(isAppInstalled(packageName)) {
				Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.PLAYSTORE_URL + packageName)));
			}
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.PLAYSTORE_URL + packageName)));
		}
	}

	/**
	 * Scans every launcher activity on the device and stops at the first match; an exception ends
	 * the scan, returning false unless a match was already found.
	 */
	private boolean isAppInstalled(String name) {
		PackageManager pm = getActivity().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		boolean isInstalled = false;
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		for (int i = 0; i < list.size(); i++) {
			try {
				ResolveInfo info = list.get(i);
				// A prefix match, so a query for "com.a" also matches an installed "com.ab".
				if (info.activityInfo.packageName.startsWith(name)) {
					isInstalled = true;
					break;
				}
			} catch (Exception ignore) {
				break;
			}
		}
		return isInstalled;
	}

	private boolean checkBookmarkLimit() {
		// True when db returns null or fewer bookmarks than Common.MAX_BOOKMARK_COUNT; the list is
		// fetched twice.
		return db.getBookmarkItems() == null || db.getBookmarkItems().size() < Common.MAX_BOOKMARK_COUNT;
	}

	/**
	 * Moves one tile and rewrites the order of every tile, highest first: after a move in a list
	 * of four, orders are 4, 3, 2, 1 from the top. Each drag step therefore writes all rows to db.
	 */
	public void moveItem(int oldPosition, int newPosition) {
		BookmarkItem item = bookmarkList.get(oldPosition);
		bookmarkList.remove(oldPosition);
		bookmarkList.add(newPosition, item);
		bookmarkAdapter.notifyItemMoved(oldPosition, newPosition);
		int size = bookmarkList.size();
		for (int i = 0; i < size; i++) {
			BookmarkItem b = bookmarkList.get(i);
			b.setBookmarkOrder(bookmarkList.size() - i);
			db.updateBookmarkOrder(b);
		}
	}

	private ItemTouchHelper.Callback createHelperCallback() {
		// Drag is allowed in all four directions because the grid has several columns; swipe
		// directions are given but swiping is switched off below.
		return new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.START | ItemTouchHelper.END) {
			@Override
			public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
				moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
				return true;
			}

			@Override
			public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

			}

			@Override
			public boolean isLongPressDragEnabled() {
				// Ties drag to the adapter's delete mode, which setEditMode changes.
				return bookmarkAdapter.isDeleteMode();
			}

			@Override
			public boolean isItemViewSwipeEnabled() {
				return false;
			}
		};
	}

	// ======== Premium ============
	private void implementSwipeDismiss() {
		// Swiping the banner from start to end hides it for this view only; unlike the close
		// button, it stores no time in sp.
		SwipeDismissBehavior<CardView> swipe = new SwipeDismissBehavior<CardView>();
		swipe.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
		swipe.setListener(new SwipeDismissBehavior.OnDismissListener() {
			@Override
			public void onDismiss(View view) {
				premiumCardView.setVisibility(View.GONE);
			}

			@Override
			public void onDragStateChanged(int state) {
			}
		});
		// The cast requires the card's parent to be a CoordinatorLayout; any other parent throws
		// ClassCastException.
		CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) premiumCardView.getLayoutParams();
		// Now we set our Behavior to our CoordinatorLayout.LayoutParams
		coordinatorParams.setBehavior(swipe);
	}

	private void premiumBannerClose() {
		// The close time is saved before the slide-out runs, and the card is hidden when the
		// animation ends.
		sp.setDeletePremiumBannerTime(System.currentTimeMillis());
		Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				premiumCardView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		premiumCardView.startAnimation(out);
	}
	// ======== !Premium ============

	class AddBookmarkItem extends AsyncTask<BookmarkItem, Void, BookmarkItem> {

		/**
		 * Runs off the main thread to fetch the favicon, then stores the item and refreshes on the
		 * main thread. For a URL whose host is site.com the icon comes from site.com/favicon.ico
		 * with an http scheme added, and an empty name becomes site.com.
		 */
		@Override
		public BookmarkItem doInBackground(BookmarkItem... params) {
			BookmarkItem item = params[0];
			Bitmap iconBitmap = null;
			String url = item.getBookmarkUrl();
			if (!TextUtils.isEmpty(url)) {
				Uri uriUrl = Uri.parse(url);
				String host = uriUrl.getHost();
				String favicon = host + "/favicon.ico";
				// Uri.getHost carries no scheme, so the http prefix is added here.
				if(!favicon.contains("http://") && !favicon.contains("https://")) {
					favicon = "http://" + favicon;
				}
				iconBitmap = Bitmap_util.getImageFromURLNonTask(favicon);
				if (TextUtils.isEmpty(item.getBookmarkName())) {
					item.setBookmarkName(host);
				}
			}
			// When the download returns null, the item keeps whatever icon it already had.
			if (iconBitmap != null) {
				item.setBookmarkIcon(Bitmap_util.getImageBytes(iconBitmap));
			}
			return item;
		}

		@Override
		public void onPostExecute(BookmarkItem item) {
			// Runs on the main thread, so the database write and the list refresh happen after the
			// icon step finishes.
			db.insertOrUpdateBookmarkItem(item);
			refreshMainList();
			if (listener != null)
				listener.onShowToastMessage(resourceWrapper.s(R.string.msg_toast_bookmarked));
		}
	}
}
