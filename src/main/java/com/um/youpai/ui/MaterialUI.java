/*
 * Material download screen that lists one of three types, codes 101, 103 and 201, in a
 * pull-to-refresh grid. The constructor works out columns, rows and page size from the screen size
 * and builds the tab and refresh listeners. onCreate attaches the adapter, then requests per-type
 * counts, and either answer from that request starts the first list load. Tabs switch the type and
 * reload from the top, pulling down puts newer items in front and pulling up adds items at the
 * end, all changing one shared items list. Two request ids let onDestroy cancel network requests
 * still pending.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.util.Constants;
import com.um.util.LogUtils;
import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.util.StringUtils;
import com.um.widget.LoadListener;
import com.um.widget.PullGridView;
import com.um.youpai.App;
import com.um.youpai.data.MaterialLoader;
import com.um.youpai.mgr.ResourceManager;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.model.ScrawItem;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.protocol.request.CategoryInfoRequest;
import com.um.youpai.net.protocol.request.PhotoListRequest;
import com.um.youpaisa.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MaterialUI extends BaseActivity {

	/**
	 * Type code to icon key, read into currentKey.
	 */
	public static HashMap iconDirs = new HashMap();
	static {
		iconDirs.put(101, Constants.BORDER_ICON);
		iconDirs.put(103, Constants.ACCE_ICON);
		iconDirs.put(201, Constants.PUZZLE_ICON);
	}

	/**
	 * Type code to label, read into currentName.
	 */
	public static HashMap typeLabels = new HashMap();
	static {
		typeLabels.put(101, Constants.BORDER_LABEL);
		typeLabels.put(103, Constants.ACCE_LABEL);
		typeLabels.put(201, Constants.PUZZLE_LABEL);
	}

	/**
	 * Type code to the name MaterialLoader is asked for.
	 */
	public static HashMap typeKeys = new HashMap();
	static {
		typeKeys.put(101, "Border");
		typeKeys.put(103, "Acce");
		typeKeys.put(201, "Puzzle");
	}

	HashMap typeCodes;

	/**
	 * The list the adapter shows; every load changes it in place and then notifies the adapter.
	 */
	ArrayList items;
	MaterialAdapter adapter;
	PullGridView gridView;
	LoadingDialog loadingDialog;
	LinearLayout progressLayout;
	/**
	 * Id given to every PhotoListRequest so onDestroy can cancel them.
	 */
	int clientId;
	int pageCount;
	private int columnCount;
	private int rowCount;
	private int itemWidth;

	/**
	 * Its type drives every load; tab clicks change it in place.
	 */
	CategoryState currentCategory;
	String currentName;
	String currentKey;

	String currentFilter;

	HashMap pageCache;

	/** The server's counts per type, once they have come. */
	MaterialCounts counts;

	private ImageView borderTab;
	private ImageView acceTab;
	private ImageView puzzleTab;

	TextView borderCountView;
	TextView acceCountView;
	TextView puzzleCountView;

	private LoadListener refreshListener;

	private View.OnClickListener clickListener;
	private final int countsRequestId;

	/**
	 * Reads App.screenWidth and App.screenHeight, so those must be set before this screen is
	 * created.
	 */
	public MaterialUI() {
		typeCodes = new HashMap(3);
		MaterialLoader loader = new MaterialLoader();
		typeCodes.put(101, loader.getCode((String) MaterialUI.typeKeys.get(101)));
		typeCodes.put(103, loader.getCode((String) MaterialUI.typeKeys.get(103)));
		typeCodes.put(201, loader.getCode((String) MaterialUI.typeKeys.get(201)));

		items = new ArrayList();
		adapter = null;
		clientId = IdGenerator.nextId();
		pageCount = 20;
		columnCount = 3;
		rowCount = 8;
		itemWidth = 1;
		// add columns until a cell is at most 213 px wide
		itemWidth = (int) ((float) App.screenWidth / columnCount);
		while (itemWidth > 213) {
			columnCount++;
			itemWidth = (int) ((float) App.screenWidth / columnCount);
		}
		// Height less a 60 dp bar, plus one row, in whole cells: 1280 px at 2x density gives (1160
		// + 180) / 180 = 7.
		rowCount = (((App.screenHeight - StringUtils.dipToPx(App.getInstance(), 60)) + itemWidth) / itemWidth);

		// round the page size up to whole rows and fill at least one screen
		pageCount = (pageCount % columnCount == 0) ? pageCount : (pageCount + columnCount - pageCount % columnCount);
		pageCount = Math.max(columnCount * rowCount, pageCount);
		LogUtils.log("lineNum:" + columnCount, "row:" + rowCount + "pageCount:" + pageCount);

		currentCategory = new CategoryState(101, "", 0);
		currentKey = "";
		currentName = "";
		currentFilter = "";

		pageCache = new HashMap();

		// Pulling down loads newer items before the first, pulling up loads items after the last.
		refreshListener = new LoadListener() {

			@Override
			public void onRefresh() {
				loadPreviousPage();
			}

			@Override
			public void onLoadMore() {
				loadNextPage();
			}

			@Override
			public void onClear() {
			}
		};

		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.topBackBtn:
					finish();
					break;
				case R.id.border:
					// Tapping the tab already shown does nothing; otherwise images swap,
					// categoryId resets and the list reloads from the top.
					if (currentCategory.type == 101) {
						return;
					}

					updateTabStates(currentCategory.type, 101);
					currentCategory.type = 101;
					currentCategory.categoryId = 0;
					updateCurrentNames();

					loadMaterialList();
					break;
				case R.id.acce:
					if (currentCategory.type == 103) {
						return;
					}

					updateTabStates(currentCategory.type, 103);
					currentCategory.type = 103;
					currentCategory.categoryId = 0;
					updateCurrentNames();

					loadMaterialList();
					break;
				case R.id.puzzle:
					if (currentCategory.type == 201) {
						return;
					}

					updateTabStates(currentCategory.type, 201);
					currentCategory.type = 201;
					currentCategory.categoryId = 0;
					updateCurrentNames();

					loadMaterialList();
					break;
				default:
					return;
				}

			}
		};

		countsRequestId = IdGenerator.nextId();

	}

	/**
	 * Unpressed image for the old type, pressed for the new; codes outside the three are ignored.
	 */
	private void updateTabStates(int oldType, int newType) {
		if (oldType == 101) {
			borderTab.setImageResource(R.drawable.img_material_frame_un);
		} else if (oldType == 103) {
			acceTab.setImageResource(R.drawable.img_material_pendant_un);
		} else if (oldType == 201) {
			puzzleTab.setImageResource(R.drawable.img_material_puzzlebg_un);
		}

		if (newType == 101) {
			borderTab.setImageResource(R.drawable.img_material_frame_pressed);
		} else if (newType == 103) {
			acceTab.setImageResource(R.drawable.img_material_pendant_pressed);
		} else if (newType == 201) {
			puzzleTab.setImageResource(R.drawable.img_material_puzzlebg_pressed);
		}
	}

	/**
	 * Must run before initViews, which attaches this adapter to the grid.
	 */
	private void setupAdapter() {
		adapter = new MaterialAdapter(this, this, items);
		updateCurrentNames();
	}

	final void updateCurrentNames() {
		// Both become null for a type outside the three maps.
		currentKey = (String) MaterialUI.iconDirs.get(currentCategory.type);
		currentName = (String) MaterialUI.typeLabels.get(currentCategory.type);
	}

	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.topBackBtn);
		backBtn.setOnClickListener(clickListener);

		TextView topTitle = (TextView) findViewById(R.id.topText);
		topTitle.setText(getString(R.string.materialDown_title));

		borderCountView = (TextView) findViewById(R.id.borderCountTV);
		acceCountView = (TextView) findViewById(R.id.acceCountTV);
		puzzleCountView = (TextView) findViewById(R.id.puzzleCountTV);

		borderTab = (ImageView) findViewById(R.id.border);
		acceTab = (ImageView) findViewById(R.id.acce);
		puzzleTab = (ImageView) findViewById(R.id.puzzle);

		// Tags hold the type codes; the click listener itself switches on the view id.
		borderTab.setTag(101);
		acceTab.setTag(103);
		puzzleTab.setTag(201);

		borderTab.setOnClickListener(clickListener);
		acceTab.setOnClickListener(clickListener);
		puzzleTab.setOnClickListener(clickListener);

		progressLayout = (LinearLayout) findViewById(R.id.progress_parent);

		gridView = (PullGridView) findViewById(R.id.materialDownload);
		gridView.getGridView().setAdapter(adapter);

		gridView.getGridView().setHorizontalSpacing(StringUtils.dipToPx(this, 10));
		gridView.getGridView().setVerticalSpacing(StringUtils.dipToPx(this, 10));

		gridView.getGridView().setHorizontalFadingEdgeEnabled(false);
		gridView.getGridView().setVerticalFadingEdgeEnabled(false);

		gridView.getGridView().setNumColumns(columnCount);

		gridView.setOnRefreshListener(refreshListener);
	}

	final void loadMaterialList() {
		// Integer.MAX_VALUE as the cursor starts at the top; the results replace items and the
		// grid scrolls to the first cell.
		new MaterialLoader().loadList((String) MaterialUI.typeKeys.get(currentCategory.type), Integer.MAX_VALUE, pageCount, 0, new MaterialLoader.Listener()
				{
			@Override
			public void onComplete(ArrayList list) {
				items.clear();

				if (list.size() > 0)
					items.addAll(list);

				adapter.notifyDataSetChanged();
				if (items.size() > 0) {
					gridView.getGridView().setSelection(0);
				}
			}

			@Override
			public void onError() {
			}
				}
		).run();
	}

	/**
	 * The cursor is the last item's id; an empty grid starts from the top, as loadMaterialList does.
	 */
	final void loadNextPage()
	{
		new MaterialLoader().loadList((String) typeKeys.get(currentCategory.type),
				items.isEmpty() ? Integer.MAX_VALUE : ((ScrawItem)items.get(items.size() - 1)).id, pageCount, 0, new MaterialLoader.Listener()
		{

			@Override
			public void onComplete(ArrayList list) {
				if (list.size() > 0)
				{
					items.addAll(list);
					adapter.notifyDataSetChanged();
				}else{
					// The toast appears only when counts are known and match the size; while
					// counts is null the total is -1 and never matches.
					if(getTotalCount() == items.size()){
						showToast("没有更多数据了", false);
					}
				}
				// Called on every path so the pull indicator always stops.
				gridView.finishRefresh();
			}

			@Override
			public void onError() {
				gridView.finishRefresh();
			}
		}).run();
	}

	/**
	 * The cursor is the first item's id; an empty grid asks for the newest items (newer than 0).
	 */
	final void loadPreviousPage()
	{
		PhotoListRequest request = new PhotoListRequest(currentCategory.type, pageCount,
				items.isEmpty() ? 0 : ((ScrawItem)items.get(0)).id, 1, clientId, new PhotoListRequest.Listener() {

			@Override
			public void onError(PhotoListRequest request) {
				gridView.finishRefresh();
			}

			@Override
			public void onComplete(PhotoListRequest request) {

				ArrayList list = request.getItems();
				if (list.size() > 0) {
					// Newer items go in front, at index 0.
					items.addAll(0, list);
					adapter.notifyDataSetChanged();

				}
				else if(getTotalCount() == items.size()){
					showToast("没有更多数据了", false);
				}
				gridView.finishRefresh();
			}
		});

		NetworkManager.getInstance().send(request);

	}

	/** The server's count of the shown type, or -1 when it is not known. */
	int getTotalCount() {
		if (counts == null) {
			return -1;
		}
		// Any type other than 101 or 103 gets the puzzle count.
		return currentCategory.type == 101 ? counts.borderCount : currentCategory.type == 103 ? counts.acceCount : counts.puzzleBgCount;
	}

	/**
	 * Both outcomes call loadMaterialList, so the first list load waits for this answer; after an
	 * error counts stays null.
	 */
	private void loadCategoryInfo()
	{
		CategoryInfoRequest request = new CategoryInfoRequest(countsRequestId,
				new CategoryInfoRequest.Listener() {

					@Override
					public void onError(CategoryInfoRequest request) {
						loadMaterialList();
					}

					@Override
					public void onComplete(CategoryInfoRequest request) {
						counts = request.getCounts();
						// A -1 count shows as "()", 35 as "(35)".
						borderCountView.setText("(" + (counts.borderCount == -1 ? "" : counts.borderCount) + ")");
						acceCountView.setText("(" + (counts.acceCount == -1 ? "" : counts.acceCount) + ")");
						puzzleCountView.setText("(" + (counts.puzzleBgCount == -1 ? "" : counts.puzzleBgCount) + ")");

						loadMaterialList();
					}
				});

		NetworkManager.getInstance().send(request);
	}

	/**
	 * Reads the last item's id as the cursor, so items must not be empty; the results are added at
	 * the end.
	 */
	public void loadMoreItems() {
		PhotoListRequest request = new PhotoListRequest(currentCategory.type, pageCount,
				((ScrawItem) items.get(items.size() - 1)).id, 0, clientId, new PhotoListRequest.Listener() {

					@Override
					public void onError(PhotoListRequest request) {
					}

					@Override
					public void onComplete(PhotoListRequest request) {
						ArrayList list = request.getItems();
						if (!list.isEmpty()) {

							if (!list.isEmpty()) {
								items.addAll(list);
								adapter.notifyDataSetChanged();

							}
						} else if (getTotalCount() == items.size()) {
							showToast("没有更多数据了", false);
						}
					}
				});

		NetworkManager.getInstance().send(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_materialdownload);

		// The adapter has to exist before initViews and before any load notifies it.
		setupAdapter();
		initViews();
		loadCategoryInfo();

		ReportManager.report(getApplicationContext(), ReportType.ReportType_Material_UseCnt, R.string.Material_use, null);
	}

	@Override
	public void onDestroy() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		ResourceManager.getInstance().release();
		App.getInstance().clearPendingTarget();
		// Cancels pending requests under both ids before super.onDestroy.
		NetworkManager.getInstance().cancel(countsRequestId);
		NetworkManager.getInstance().cancel(clientId);

		super.onDestroy();
	}
}
