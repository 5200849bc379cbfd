/*
 * Shows the photos and videos found under a storage root in two swipeable grid pages, where the
 * user can open an item, delete one item with a long press, or multi-select items and delete them.
 * onCreate applies the saved language, builds the pager and the tab strip, and posts loadImage,
 * which scans the chosen storage on a worker thread. The worker then sends SCAN_OK, and the
 * handler builds both grid adapters from the fresh lists. Selection lives in two lists of paths
 * plus each adapter's edit and select-all flags, which the page listener, the action buttons and
 * the confirm dialogs keep in step. photoList is public and static, so it outlives this activity
 * and other classes can read it.
 */
package com.rennedor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.ahwl.ahscope.R;
import com.google.android.material.tabs.TabLayout;
import com.rennedor.config.PathConfig;
import com.rennedor.config.PathConfig.SdcardSelector;
import com.rennedor.config.SwitchConfig;
import com.rennedor.images.PhotosAdapter;
import com.rennedor.images.VideosAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers a broadcast receiver in onCreate and releases it only in onDestroy, so it stays live
 * while the activity is stopped.
 */
public class PlaybackActivity extends Activity {
	private static final String TAG = "PlaybackActivity";
	private String flag;
	private RelativeLayout layout_Actionbar;
	private ImageView iv_Actionbar_Back, iv_Actionbar_More,iv_playback_confirmdelete;
	private int layout_Actionbar_Height;
	private TextView txt_Playback_Actionbar,no_photos,no_video;
	private int index;
	private ViewPager mPager;
	private List<View> listViews;
	private TabLayout tab3;
	private String[] titles;
	private LinearLayout linearLayout;
	/**
	 * Selections are stored as path strings, not grid positions, so membership is checked with
	 * equals against the current list entries.
	 */
	private List<String> mSelectedphotosList = new ArrayList<String>();
	private List<String> mSelectedvideosList = new ArrayList<String>();
	private GridView gd_Photos, gd_Videos;
	private Button iv_playback_Batchdelete;
	private Button iv_playback_deleteall;
	private String strActivity;
	private ArrayList<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();
	/**
	 * Static, so a rescan by any instance replaces the list every holder of this field sees.
	 */
	public static List<String> photoList = new ArrayList<String>();
	private ProgressDialog mProgressDialog;
	private final static int SCAN_OK = 0;
	private PopupWindow pWindowMenu;
	private SimpleAdapter mAdapter;
	/**
	 * offset and screenWidth feed the tab-move distance in MyOnPageChangeListener; screenWidth
	 * also sizes the popup menu to a third of the screen.
	 */
	private int offset = 0, screenWidth;
	/**
	 * currIndex is the last selected page (0 photos, 1 videos); currSdcardItem is 0 for built-in
	 * and 1 for external storage, and the menu reloads only when the choice differs from it.
	 */
	private int currIndex = 0, currSdcardItem = 0;
	private SwitchConfig mSwitchConfig;
	private List<String> videoList = new ArrayList<String>();
	private PhotosAdapter mPhotosAdapter;
	private VideosAdapter mVideosAdapter;
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Set by the page listener; decides whether the confirm and select-all buttons act on the
	 * video selection or the photo selection.
	 */
	private boolean isVideoPage = false;
	// 定义一个广播
	public final static String ACTION_DELETE_PHOTO = "com.action.send.ACTION_DELETE_PHOTO";

	/**
	 * Picks the message text and the deletion rule in the delete dialogs: photos are single files,
	 * and videos are deleted as files only when they end in .mp4.
	 */
	public enum TYPE {
		PHOTO, VIDEO
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView so the inflated layout and the tab titles read
		// below use the chosen locale.
		setLanguage();
		setContentView(R.layout.activity_playback);
		// Read before InitViewPager so the page listener created there sees the real width.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		titles = new String[] { getResources().getString(R.string.tv_Playback_Photos),
				getResources().getString(R.string.tv_Playback_Videos) };
		// Remembered for onBackPressed, which uses it to choose the screen to return to.
		strActivity = this.getIntent().getStringExtra("activity");
		//注册一个广播
		register();
		// Must exist before loadImage runs, because the external-storage fallback writes through
		// it.
		mSwitchConfig = new SwitchConfig(PlaybackActivity.this);
		initTextView();
		// initImageView posts loadImage, and the posted call runs only after onCreate returns, so
		// the grids and empty-state labels set up by InitViewPager exist by the time the scan
		// result arrives.
		initImageView();
		InitViewPager();
		// Needs mPager, so it has to follow InitViewPager.
		setTab3();
	}
	//动态设置语言
	private void setLanguage(){
		// Stores the choice in MainActivity's static Language field as well as applying it here. A
		// stored value not matched by any branch leaves the current locale unchanged.
		MainActivity.Language = this.getDefaultLanguage();
		if (!"".equals(MainActivity.Language)) {
			if (MainActivity.Language.equals("chinese")) {
				setLanguage(Locale.CHINESE);
			} else if (MainActivity.Language.equals("english")) {
				setLanguage(Locale.ENGLISH);
			} else if (MainActivity.Language.equals("korea")) {
				setLanguage(Locale.KOREA);
			} else if (MainActivity.Language.equals("japan")) {
				setLanguage(Locale.JAPAN);
			} else if (MainActivity.Language.equals("Espagnol")) {
				setLanguage(new Locale("de"));
			} else if (MainActivity.Language.equals("français")) {
				setLanguage(Locale.FRANCE);
			} else if (MainActivity.Language.equals("italiano")) {
				setLanguage(Locale.ITALIAN);
			} else if (MainActivity.Language.equals("chinesehk")) {
				setLanguage(Locale.TRADITIONAL_CHINESE);
			}
		}
	}
	//获取设置的语言
	private String getDefaultLanguage() {
		// Reads the private preference file and key both named DefaultLanguage, with an empty
		// string when nothing has been saved.
		SharedPreferences mSharedPreferences = getSharedPreferences("DefaultLanguage", Context.MODE_PRIVATE);
		return mSharedPreferences.getString("DefaultLanguage", "");
	}
	//动态设置语言
	private void setLanguage(Locale locale) {
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		configuration.locale = locale;
		// Updates this context's resources in place, so every later getString and layout inflation
		// in this activity uses the new locale.
		resources.updateConfiguration(configuration, metrics);
	}

	/**
	 * Rebuilds list with one map per photo path: "content" holds the path and "flag" starts as
	 * "false". It runs after each scan, so the list mirrors photoList at that moment.
	 */
	private void initData() {
		list.clear();
		for (int i = 0; i < photoList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			Log.e(TAG, "photo:" + photoList.get(i));
			map.put("content", photoList.get(i));
			map.put("flag", "false");
			list.add(map);
		}
	}
	//照片和视频菜单布局
	private void setTab3() {
		tab3 = findViewById(R.id.tab3);
		// 添加标签
		for (int i = 0; i < titles.length; i++) {
			// Creates one tab per title before binding to the pager.
			tab3.addTab(tab3.newTab());
			// 设置标签的文字
			tab3.getTabAt(i).setText(titles[i]);
		}
		// 为TabLayout绑定ViewPager
		tab3.setupWithViewPager(mPager, false);
		// 设置每个标签的文字
		for (int i = 0; i < titles.length; i++) {
			tab3.getTabAt(i).setText(titles[i]);
		}

	}

	private void InitViewPager() {
		// Page 0 is always photos and page 1 always videos; isVideoPage and the page listener
		// depend on that order.
		mPager = findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.layout_photos, null));
		listViews.add(mInflater.inflate(R.layout.layout_videos, null));
		// The empty-state labels are looked up inside the inflated page views, not in the activity
		// layout.
		no_photos = listViews.get(0).findViewById(R.id.no_poots);
		no_video = listViews.get(1).findViewById(R.id.no_video);
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		gd_Photos = listViews.get(0).findViewById(R.id.gd_Photos);

		gd_Photos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 多选删除时
				if (mPhotosAdapter.getEditStatus()) {
					boolean flag = true;
					// 判断是添加还是移除
					for (int j = 0; j < mSelectedphotosList.size(); j++) {
						if (photoList.get(position).equals(mSelectedphotosList.get(j))) {
							flag = false;
							break;
						} else {
							flag = true;
						}
					}
					// 这个是单选按钮点中和非选中
					PhotosAdapter.ViewHolder holder = (PhotosAdapter.ViewHolder) view.getTag();
					holder.mCheckBox.toggle();
					// 如果在已选中的存储列表中找不到当前项，将其添加进去
					if (flag) {
						mSelectedphotosList.add(photoList.get(position));
						Log.e(TAG, "add position:" + position + "mSelectedphotosList" + mSelectedphotosList.size());
					} else {
						mSelectedphotosList.remove(photoList.get(position));
					}
					Log.e(TAG, "add position:" + position + "mSelectedphotosList" + mSelectedphotosList.size());
					// Refreshes the confirm icon to match the new selection size.
					photosdeleteshow();
				} else {
					Intent intent = new Intent(PlaybackActivity.this, ImagePagerActivity.class);
					// Only the grid position is sent; the opened screen has to find the photo from
					// the position alone.
					intent.putExtra("position", position);
					PlaybackActivity.this.startActivity(intent);

				}
			}
		});
		gd_Photos.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press deletes a single item through its own dialog, whether or not edit
				// mode is on.
				dialogDelete(TYPE.PHOTO, position);
				return true;
			}
		});

		gd_Videos = listViews.get(1).findViewById(R.id.gd_Videos);
		gd_Videos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same add-or-remove toggle as the photo grid, applied to videoList and the video
				// selection.
				if (mVideosAdapter.getEditStatus()) {
					boolean flag = true;
					// 判断是添加还是移除
					for (int j = 0; j < mSelectedvideosList.size(); j++) {
						if (videoList.get(position).equals(mSelectedvideosList.get(j))) {
							flag = false;
							break;
						} else {
							flag = true;
						}
					}
					// 这个是单选按钮点中和非选中
					VideosAdapter.ViewHolder holder = (VideosAdapter.ViewHolder) view.getTag();
					holder.mCheckBox.toggle();
					// 如果在已选中的存储列表中找不到当前项，将其添加进去
					if (flag) {
						mSelectedvideosList.add(videoList.get(position));
						Log.e(TAG, "add position:" + position);
					} else {
						mSelectedvideosList.remove(videoList.get(position));
					}
					videosdeleteshow();
				} else {
					String videoPath = videoList.get(position);
					Intent intent = new Intent(PlaybackActivity.this, PlayerActivity.class);
					// A .jpg entry in the video list is played as the .avi of the same name.
					// Example: clip.jpg becomes clip.avi. String.replace changes every ".jpg" in
					// the whole path, not only the suffix.
					if (videoPath.endsWith(".jpg")) {
						videoPath = videoPath.replace(".jpg", ".avi");
					}
					intent.putExtra("videoPath", videoPath);
					PlaybackActivity.this.startActivity(intent);
				}
			}
		});
		gd_Videos.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dialogDelete(TYPE.VIDEO, position);
				return true;
			}
		});
	}

	private void initTextView() {
	}

	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// 计算移动平移
		offset = 0;
		// Decodes the tab-line bitmap and scales it to half the screen width and half its own
		// height through zoomImg.
		Bitmap bmpTabLine = BitmapFactory.decodeResource(getResources(), R.drawable.aaaa);
		bmpTabLine = zoomImg(bmpTabLine, screenW / 2, bmpTabLine.getHeight() / 2);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		txt_Playback_Actionbar = findViewById(R.id.txt_Playback_Actionbar);
		// post defers the scan until the title view is attached and laid out, which is after
		// onCreate has finished creating the grids.
		txt_Playback_Actionbar.post(new Runnable() {
			@Override
			public void run() {
				loadImage();
			}
		});

		layout_Actionbar = findViewById(R.id.layout_actionbar);
		iv_Actionbar_Back = findViewById(R.id.iv_playback_actionbar_back);
		iv_Actionbar_Back.setOnClickListener(clickListener);

		iv_Actionbar_More = findViewById(R.id.iv_playback_actionbar_more);
		iv_Actionbar_More.setOnClickListener(clickListener);

		// 批量删除
		iv_playback_Batchdelete = findViewById(R.id.iv_playback_Batchdelete);
		iv_playback_Batchdelete.setOnClickListener(clickListener);
		linearLayout = findViewById(R.id.delete);
		// 全选删除
		iv_playback_deleteall = findViewById(R.id.iv_playback_deleteall);
		iv_playback_deleteall.setOnClickListener(clickListener);
		// 确定删除
		iv_playback_confirmdelete = findViewById(R.id.iv_playback_confirmdelete);
		iv_playback_confirmdelete.setOnClickListener(clickListener);

		// The height is only known after layout; until this runs it stays 0, and showPopupWndMenu
		// uses it as the popup's vertical offset.
		layout_Actionbar.post(new Runnable() {
			@Override
			public void run() {
				layout_Actionbar_Height = layout_Actionbar.getHeight();
			}
		});
	}

	/**
	 * Builds a new popup on every call; row 0 selects built-in storage and row 1 external storage,
	 * matching the order in getData.
	 */
	private void initPopupWndMenu() {
		LayoutInflater mInflater = LayoutInflater.from(this.getApplicationContext());
		View view = mInflater.inflate(R.layout.popup_playback_actionbar_more, null);
		pWindowMenu = new PopupWindow(view, screenWidth / 3, LayoutParams.WRAP_CONTENT);

		ListView listView = view.findViewById(R.id.listview_Popup_actionbar_more);
		// Binds the "icon" and "info" keys of each map to the two views in every list row.
		mAdapter = new SimpleAdapter(this, getData(), R.layout.list_item_playback_menu, new String[] { "icon", "info" },
				new int[] { androidx.media.R.id.icon, androidx.media.R.id.info });
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					// Reloading is skipped when the tapped storage is already shown, but the popup
					// is dismissed either way.
					if (currSdcardItem != 0) {
						PathConfig.sdcardItem = SdcardSelector.BUILT_IN;
						loadImage();
					}
					pWindowMenu.dismiss();
					break;
				case 1:
					if (currSdcardItem != 1) {
						PathConfig.sdcardItem = SdcardSelector.EXTERNAL;
						loadImage();
					}
					pWindowMenu.dismiss();
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage and posted runnables run on
	 * the UI thread, where the grids can be touched.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == SCAN_OK) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// New adapters are built on each scan, so the grids show the lists that were
				// swapped in just before this message.
				mPhotosAdapter = new PhotosAdapter(PlaybackActivity.this, photoList, gd_Photos);
				gd_Photos.setAdapter(mPhotosAdapter);
				if(photoList.size()!=0&&photoList!=null){
					no_photos.setVisibility(View.GONE);
				}else{
					no_photos.setVisibility(View.VISIBLE);
				}
				mVideosAdapter = new VideosAdapter(PlaybackActivity.this, videoList, gd_Videos);
				gd_Videos.setAdapter(mVideosAdapter);
				if(videoList.size()!=0&&videoList!=null){
					no_video.setVisibility(View.GONE);
				}else{
					no_video.setVisibility(View.VISIBLE);
				}
				// Runs after the adapters are in place so list matches the photoList just shown.
				initData();
			}
			return true;
		}
	});

	private void loadImage() {
		// Dismissed by the SCAN_OK handler once the worker thread finishes.
		mProgressDialog = ProgressDialog.show(this, null, "Loading...");
        // 判断是1 还是0
		if (PathConfig.sdcardItem == SdcardSelector.EXTERNAL) {
			if (PathConfig.getRootPath() != null) {
				PathConfig.sdcardItem = SdcardSelector.EXTERNAL;
				currSdcardItem = 1;
				txt_Playback_Actionbar.setText(R.string.tv_Playback_ExternalSdcard);
			} else {
				Toast.makeText(PlaybackActivity.this, R.string.str_playback_notfindexcard, Toast.LENGTH_LONG).show();
				mSwitchConfig.writeSdcardChoose(false);
				PathConfig.sdcardItem = SdcardSelector.BUILT_IN;
				currSdcardItem = 0;
				txt_Playback_Actionbar.setText(R.string.tv_Playback_BuiltinSdcard);
			}
		} else {
			currSdcardItem = 0;
			txt_Playback_Actionbar.setText(R.string.tv_Playback_BuiltinSdcard);
		}
		// Both folders hang off the same root; the scan itself runs off the UI thread.
		getPhotoVideoList(new File(PathConfig.getRootPath() + "/DCIM/WXHTY/Photos"),
				new File(PathConfig.getRootPath() + "/DCIM/WXHTY/Videos"));
	}

	/**
	 * Supplies the two menu rows in the order the popup's click switch expects: built-in first,
	 * then external.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("icon", R.drawable.playback_menu_phone);
		map.put("info", this.getString(R.string.tv_Playback_BuiltinSdcard));
		listData.add(map);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("icon", R.drawable.playback_menu_sdcard);
		map2.put("info", this.getString(R.string.tv_Playback_ExternalSdcard));
		listData.add(map2);

		return listData;
	}

	private void getPhotoVideoList(final File photoPath, final File videoPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker scans into new lists, and the main thread puts them in place of the
				// lists the grids show just before SCAN_OK rebuilds the grids. Anything that kept a
				// reference to the old lists will not see the new scan.
				final List<String> photos = PathConfig.getImagesList(photoPath);
				final List<String> videos = PathConfig.getVideosList(videoPath);
				Log.e(TAG, "images size:" + photos.size() + " videos size:" + videos.size());
				handler.post(new Runnable() {
					@Override
					public void run() {
						photoList = photos;
						videoList = videos;
					}
				});
				// The swap was queued on the same handler before this message, both without delay,
				// so it runs first.
				handler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
	}

	// 系统菜单栏
	private void showPopupWndMenu() {
		// Focusable plus a background and outside-touchable lets a tap outside the popup or the
		// back key dismiss it.
		pWindowMenu.setFocusable(true);
		pWindowMenu.setBackgroundDrawable(new BitmapDrawable(getResources(),
				BitmapFactory.decodeResource(getResources(), R.color.transparent)));
		pWindowMenu.setOutsideTouchable(true);
		// Anchors the popup at the top-right, just below the action bar, using the height recorded
		// after layout.
		pWindowMenu.showAtLocation(layout_Actionbar, Gravity.TOP | Gravity.RIGHT, 0, layout_Actionbar_Height);
	}

	// 单击事件
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_playback_actionbar_back:
				onBackPressed();
				break;
			case R.id.iv_playback_actionbar_more:
				initPopupWndMenu();
				showPopupWndMenu();
				break;
			case R.id.iv_playback_Batchdelete:
				// 如果现在是编辑状态
				if (mPhotosAdapter.getEditStatus()) {
					exitEditMode();
					iv_playback_Batchdelete.setText(R.string.str_playback_select);
					videosdeleteshow();
					photosdeleteshow();
				} else {
					// 非编辑状态
					linearLayout.setVisibility(View.VISIBLE);
					iv_playback_deleteall.setVisibility(View.VISIBLE);
					mPhotosAdapter.setEditStatus(true);
					mVideosAdapter.setEditStatus(true);
					mSelectedphotosList.clear();
					mSelectedvideosList.clear();
					iv_playback_Batchdelete.setText(R.string.str_playback_cancel);
					iv_playback_deleteall.setText(R.string.str_playback_all);
				}
				mPhotosAdapter.notifyDataSetChanged();
				break;
			case R.id.iv_playback_confirmdelete:
				// Whichever of these two runs last sets the icon, so the photo selection decides
				// it here.
				videosdeleteshow();
				photosdeleteshow();
				// Only the current page's selection is offered for deletion; a selection on the
				// other page is ignored.
				if (mSelectedvideosList.size() > 0 && isVideoPage) {
					dialog(PlaybackActivity.TYPE.VIDEO, true);
				}
				if (mSelectedphotosList.size() > 0 && !isVideoPage) {
					dialog(PlaybackActivity.TYPE.PHOTO, true);
				}
				break;
			case R.id.iv_playback_deleteall:
				// Select-all works as a toggle. If everything is already marked, it clears the
				// selection; otherwise it appends every path not picked yet, so that a later tap
				// unticks a path altogether.
				if (isVideoPage) {
					// getEditStatusdeleteall records whether select-all was the last action on
					// this page.
					if (mVideosAdapter.getEditStatusdeleteall()) {
						clearVideosSelection();
						videosdeleteshow();
					} else {
						for (int i = 0; i < videoList.size(); i++) {
							// contains keeps paths that were picked by hand from being added
							// twice.
							if (!mSelectedvideosList.contains(videoList.get(i))) {
								mSelectedvideosList.add(videoList.get(i));
							}
							mVideosAdapter.notifyDataSetChanged();
							Log.e(TAG, "mSelectedvideosList:" + mSelectedvideosList.size());
						}
						videosdeleteshow();
						mVideosAdapter.setEditStatusdeleteall(true);
						mVideosAdapter.notifyDataSetChanged();
					}
				} else {
					if (mPhotosAdapter.getEditStatusdeleteall()) {
						clearPhotosSelection();
						photosdeleteshow();
					} else {
						for (int i = 0; i < photoList.size(); i++) {
							if (!mSelectedphotosList.contains(photoList.get(i))) {
								mSelectedphotosList.add(photoList.get(i));
							}
							mPhotosAdapter.notifyDataSetChanged();
							Log.e(TAG, "mSelectedphotosList:" + mSelectedphotosList.size());
						}
						photosdeleteshow();
						mPhotosAdapter.setEditStatusdeleteall(true);
						mPhotosAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};

	// 删除照片的数据
	private void clearPhotosSelection() {
		// Leaves edit mode on and only empties the photo selection and its select-all flag; page
		// switches call this for the page being left.
		mSelectedphotosList.clear();
		mPhotosAdapter.setEditStatusdeleteall(false);
		mPhotosAdapter.notifyDataSetChanged();
	}

	// 删除视频的数据
	private void clearVideosSelection() {
		mSelectedvideosList.clear();
		mVideosAdapter.setEditStatusdeleteall(false);
		mVideosAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns both pages to browsing: clears every flag and selection, then hides the confirm bar
	 * and the select-all button.
	 */
	private void exitEditMode() {// 该方法主要是对不用的变量进行重新的补全（初始化）；方便下一次进行使用！
		mPhotosAdapter.setEditStatusdeleteall(false);
		mVideosAdapter.setEditStatusdeleteall(false);
		mPhotosAdapter.setEditStatus(false); // 设置为没有编辑状态
		mVideosAdapter.setEditStatus(false); // 设置为没有编辑状态
		mPhotosAdapter.notifyDataSetChanged();
		mVideosAdapter.notifyDataSetChanged();
		mSelectedphotosList.clear(); // 清空原来的选中的数据
		mSelectedvideosList.clear(); // 清空原来的选中的数据
		linearLayout.setVisibility(View.GONE); // 隐藏确定删除数据的布局
		iv_playback_deleteall.setVisibility(View.GONE); // 隐藏全选的按钮
	}

	/**
	 * Shows a grey delete icon when nothing is picked and a blue one otherwise. videosdeleteshow
	 * writes the same view, so the last of the two called decides the icon.
	 */
	private void photosdeleteshow() {
		if (mSelectedphotosList.size() <= 0) {
			iv_playback_confirmdelete.setImageResource(R.drawable.actionbar_bottom_delete_gary);
		} else {
			iv_playback_confirmdelete.setImageResource(R.drawable.actionbar_bottom_delete_bule);
		}
	}

	private void videosdeleteshow() {
		if (mSelectedvideosList.size() <= 0) {
			iv_playback_confirmdelete.setImageResource(R.drawable.actionbar_bottom_delete_gary);
		} else {
			iv_playback_confirmdelete.setImageResource(R.drawable.actionbar_bottom_delete_bule);
		}
	}

	// 点击删除的bottom
	private void dialogDelete(final TYPE mType, final int position) {

		// Single-item delete from a long press. The position is captured when the dialog opens and
		// is used to index the live list when the user confirms.
		LayoutInflater inflaterDl = LayoutInflater.from(this);
		View layout = inflaterDl.inflate(R.layout.delete_layout, null, false);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).create();
		Button confirm = layout.findViewById(R.id.confirm);
		Button cancel = layout.findViewById(R.id.cancel);
		TextView msgText = layout.findViewById(R.id.msg_text);
		if (mType == PlaybackActivity.TYPE.PHOTO) {
			msgText.setText(R.string.str_playback_deletephoto);
		} else if (mType == PlaybackActivity.TYPE.VIDEO) {
			msgText.setText(R.string.str_playback_deletevideo);
		}
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mType == PlaybackActivity.TYPE.PHOTO) {
					// The file is deleted first, then the entry is removed by index so the grid
					// drops the same item.
					new File(photoList.get(position)).delete();
					photoList.remove(position);
					mPhotosAdapter.notifyDataSetChanged();
				} else if (mType == PlaybackActivity.TYPE.VIDEO) {
					File video = new File(videoList.get(position));
					// An .mp4 is a single file, while any other video entry is removed together
					// with its whole parent folder through PathConfig.deleteFiles.
					if (video.getName().endsWith(".mp4")) {
						video.delete();
					} else {
						PathConfig.deleteFiles(video.getParentFile());
					}
					videoList.remove(position);
					mVideosAdapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.show();
		// The width is two thirds of the screen with integer division. Example: 1080 / 3 * 2 = 720
		// px.
		dialog.getWindow().setLayout((ScreenUtils.getScreenWidth(this)) / 3 * 2, LayoutParams.WRAP_CONTENT);
	}

	private void dialog(final TYPE delete, boolean confirmed) {
		// Batch delete of the selected items on the given page. Confirming removes every list
		// entry whose path is in the selection, deletes it from disk, then leaves edit mode.
		LayoutInflater inflaterDl = LayoutInflater.from(this);
		View layout = inflaterDl.inflate(R.layout.delete_layout, null, false);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).create();
		Button confirm = layout.findViewById(R.id.confirm);
		Button cancel = layout.findViewById(R.id.cancel);
		TextView msgText = layout.findViewById(R.id.msg_text);
		if (delete == PlaybackActivity.TYPE.PHOTO) {
			msgText.setText(R.string.str_playback_deletephoto);
		} else if (delete == PlaybackActivity.TYPE.VIDEO) {
			msgText.setText(R.string.str_playback_deletevideo);
		}
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_playback_Batchdelete.setText(R.string.str_playback_select);
				if (delete == PlaybackActivity.TYPE.PHOTO) {
					mPhotosAdapter.setEditStatus(false); // 设置为没有编辑状态
					// Iterator.remove lets entries drop out during the walk without a
					// ConcurrentModificationException.
					for (Iterator<String> iterator = photoList.iterator(); iterator.hasNext();) {
						Object obj = iterator.next();
						if (mSelectedphotosList.contains(obj.toString())) {
							iterator.remove();
							File photo = new File(obj.toString());
							if (photo.exists()) {
								photo.delete();
							}
						}
					}
					if(photoList.size()!=0&&photoList!=null){
						no_photos.setVisibility(View.GONE);
					}else{
						no_photos.setVisibility(View.VISIBLE);
					}
				} else if (delete == PlaybackActivity.TYPE.VIDEO) {
					mVideosAdapter.setEditStatus(false); // 设置为没有编辑状态
					for (Iterator<String> iterator = videoList.iterator(); iterator.hasNext();) {
						Object obj = iterator.next();
						if (mSelectedvideosList.contains(obj.toString())) {
							iterator.remove();
							File video = new File(obj.toString());
							// Non-.mp4 entries take their parent folder with them; .mp4 files are
							// deleted only if they still exist.
							if (!video.getName().endsWith(".mp4")) {
								PathConfig.deleteFiles(video.getParentFile());
							} else if (video.exists()) {
								video.delete();
							}
						}
					}
					if(videoList.size()!=0&&videoList!=null){
						no_video.setVisibility(View.GONE);
					}else{
						no_video.setVisibility(View.VISIBLE);
					}
				}
				// Clears both selections and flags after the lists have been trimmed, then resets
				// the confirm icon.
				exitEditMode();
				videosdeleteshow();
				photosdeleteshow();
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.getWindow().setLayout((ScreenUtils.getScreenWidth(this)) / 3 * 2, LayoutParams.WRAP_CONTENT);
	}

	private void dialog1(final TYPE delete, boolean confirmed) {
		// Variant of dialog built on the stock AlertDialog with a title. Here every video is
		// deleted as a single file, and the empty-state labels are not updated.
		CharSequence title = getString(R.string.str_playback_warning);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(delete == PlaybackActivity.TYPE.PHOTO ? getString(R.string.str_playback_deletephoto)
				: (delete == PlaybackActivity.TYPE.VIDEO ? getString(R.string.str_playback_deletevideo) : ""));

		builder.setTitle(title);

		builder.setPositiveButton(R.string.str_playback_confirm, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				iv_playback_Batchdelete.setText(R.string.str_playback_select);
				if (delete == PlaybackActivity.TYPE.PHOTO) {
					mPhotosAdapter.setEditStatus(false); // 设置为没有编辑状态
					for (Iterator<String> iterator = photoList.iterator(); iterator.hasNext();) {
						Object obj = iterator.next();
						if (mSelectedphotosList.contains(obj.toString())) {
							iterator.remove();
							File photo = new File(obj.toString());
							if (photo.exists()) {
								photo.delete();
							}
						}
					}
				} else if (delete == PlaybackActivity.TYPE.VIDEO) {
					mVideosAdapter.setEditStatus(false); // 设置为没有编辑状态
					for (Iterator<String> iterator = videoList.iterator(); iterator.hasNext();) {
						Object obj = iterator.next();
						if (mSelectedvideosList.contains(obj.toString())) {
							iterator.remove();
							File video = new File(obj.toString());
							if (video.exists()) {
								video.delete();
							}
						}
					}
				}
				exitEditMode();
				videosdeleteshow();
				photosdeleteshow();
			}
		});

		builder.setNegativeButton(R.string.str_playback_cancel, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	private void dialogDelete1(final TYPE mType, final int position) {
		// Variant of dialogDelete using the stock AlertDialog with a title and message, with the
		// same .mp4-or-folder rule for videos.
		String title = this.getString(R.string.str_playback_warning);
		String message = "";
		if (mType == PlaybackActivity.TYPE.PHOTO) {
			message = this.getString(R.string.str_playback_deletephoto);
		} else if (mType == PlaybackActivity.TYPE.VIDEO) {
			message = this.getString(R.string.str_playback_deletevideo);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(title);

		builder.setPositiveButton(R.string.str_playback_confirm, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mType == PlaybackActivity.TYPE.PHOTO) {
					new File(photoList.get(position)).delete();
					photoList.remove(position);
					mPhotosAdapter.notifyDataSetChanged();
				} else if (mType == PlaybackActivity.TYPE.VIDEO) {
					File video = new File(videoList.get(position));
					if (video.getName().endsWith(".mp4")) {
						video.delete();
					} else {
						PathConfig.deleteFiles(video.getParentFile());
					}
					videoList.remove(position);
					mVideosAdapter.notifyDataSetChanged();
				}
			}
		});

		builder.setNegativeButton(R.string.str_playback_cancel, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button in the action bar goes through the same back handling as the back key.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// 照片删除监听
	private BroadcastReceiver broadcastReceivers = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_DELETE_PHOTO)) {
				Log.e(TAG, "get receiver");
				mPhotosAdapter.notifyDataSetChanged();
			}
		}
	};

	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DELETE_PHOTO);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 8.0代码
			registerReceiver(broadcastReceivers, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceivers, filter);
        }
	}
	
	
	private void unregister() {
		// Paired with register in onCreate; it is called once, from onDestroy.
		unregisterReceiver(broadcastReceivers);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "on stop.. unregister");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregister();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		if("HomeActivity".equals(strActivity)){
			startActivity(new Intent(PlaybackActivity.this, HomePagerActivity.class));
		}else{
			startActivity(new Intent(PlaybackActivity.this, MainActivity.class));
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens the same storage popup as the overflow button.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			initPopupWndMenu();
			showPopupWndMenu();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据图片的路径，删除sdcard上存在的图片
	 */
	private boolean deleteImage(String imgPath) {
		// Looks up the media-store row whose DATA column equals the path. If one is found, it
		// deletes that row and reports success when exactly one row went. If none is found, it
		// deletes the file directly and returns File.delete's result.
		boolean isSuccess = true;

		ContentResolver resolver = getContentResolver();  
		Cursor cursor = MediaStore.Images.Media.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",  
		         new String[] { imgPath }, null);  
		if (cursor != null && cursor.moveToFirst()) {  
		    long id = cursor.getLong(0);  
		    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		    Log.e(TAG, "--deleteImage--uri:"+uri);
		    
		    int result = getContentResolver().delete(uri, null, null); // 删除媒体数据表格
		    isSuccess = result == 1;
		} else {
			isSuccess = new File(imgPath).delete();
		}
		Log.e(TAG, "--deleteImage--imgPath:"+imgPath+"--result:"+isSuccess);
		return isSuccess;
	}
	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Distance the tab indicator moves between pages. Example: with offset 0 and a 1080 px
		 * wide screen, one is 540. It is computed once, when InitViewPager creates the listener.
		 */
		int one = offset * 2 + screenWidth / 2;

		@Override
		public void onPageSelected(int arg0) {
			Animation animation=null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
					Log.e(TAG, "Photos move:" + animation);
					isVideoPage = false;
				}
				clearVideosSelection();
				photosdeleteshow();
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
					Log.e(TAG, "Videos move:" + animation);
					isVideoPage = true;
				}
				clearPhotosSelection();
				videosdeleteshow();
				break;
			}
			// Stored so the next selection knows which direction the move came from.
			currIndex = arg0;
			animation.setFillAfter(true);
			// 设置动画时间
			animation.setDuration(300);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	/**
	 * Serves the fixed list of prebuilt page views. Each page's view is its own key, which is why
	 * isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so the pages are rebuilt from mListViews every time.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Jumps the pager to the fixed page index given at construction.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}
}
