/*
 * A ListView that grows a header when the user drags down at the top and pads a footer when they
 * drag up at the bottom, turning those gestures into refresh and load-more callbacks. onTouchEvent
 * tracks the finger's raw Y between moves, damps each step by OFFSET_RADIO, and resizes the header
 * content or the footer's bottom padding; on release it compares the pulled size with readyHeight.
 * The refreshing and loading flags block a second start until the owner calls stopRefresh or
 * stopLoadMore. The footer is added on the first setAdapter call only, and the listener may be
 * null.
 */
package com.sylarex.base.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.app_test.R;

/**
 * 下拉刷新、上拉加载更多的ListView：第0行是刷新头，最后一行是加载更多的脚
 */
public class XListView extends ListView {
	/** 拉动距离的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Raw Y of the previous touch event; -1 means no gesture is in progress, so the first move
	 * takes its own Y and yields a zero delta.
	 */
	private float lastY = -1;
	/** 拉过这个高度松开才刷新或加载 */
	private int readyHeight;
	private LinearLayout headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private View footerView;
	private TextView footerHint;
	/**
	 * Bottom padding currently given to the footer by an upward drag, in pixels, never below 0 and
	 * reset to 0 on release.
	 */
	private int footerPull;
	private boolean pullRefresh = true;
	private boolean pullLoad;
	private boolean refreshing;
	private boolean loading;
	/**
	 * Keeps setAdapter from adding the footer more than once.
	 */
	private boolean footerAdded;
	private IXListViewListener listener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60 dp in pixels: on a density-2.0 screen readyHeight is 120.
		readyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		View header = View.inflate(context, R.layout.xlistview_header, null);
		headerContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);
		// The header starts collapsed; the height of its content is what a downward pull grows.
		setHeaderHeight(0);
		footerView = View.inflate(context, R.layout.xlistview_footer, null);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load-more starts off, so the footer hint stays hidden until setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter, which older ListView versions require for
		// footer views.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// Only the hint text is hidden or shown; the footer view itself stays in the list.
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * The owner must call this when its refresh ends; until then refreshing blocks new pulls and
	 * the header stays open at readyHeight.
	 */
	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/**
	 * The owner must call this when loading ends; until then startLoadMore and footer pulls are
	 * ignored.
	 */
	public void stopLoadMore() {
		loading = false;
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Current header content height, which equals how far the header has already been
			// pulled.
			int headerHeight = headerContent.getLayoutParams().height;
			// The header is checked first: a move counts as a refresh pull only at the top of the
			// list, and only if it goes down or an open header is being shrunk.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				// Example: a 36-pixel downward move adds 36 / 1.8 = 20 pixels; moving back up
				// shrinks it, clamped at 0 by setHeaderHeight.
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				headerHint.setText(headerContent.getLayoutParams().height > readyHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			} else if (pullLoad && !loading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || deltaY < 0)) {
				// Upward moves give a negative delta, so subtracting grows the padding: a delta of
				// -18 adds 10 pixels.
				footerPull = Math.max(0, footerPull - (int) (deltaY / OFFSET_RADIO));
				footerView.setPadding(0, 0, 0, footerPull);
				footerHint.setText(footerPull > readyHeight
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// Released past readyHeight: snap the header to readyHeight and fire onRefresh once;
			// otherwise collapse it unless a refresh is already showing.
			if (pullRefresh && !refreshing && headerContent.getLayoutParams().height > readyHeight) {
				refreshing = true;
				setHeaderHeight(readyHeight);
				headerHint.setText(R.string.xlistview_header_hint_loading);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// startLoadMore checks pullLoad and loading itself, so a long pull does nothing while
			// load-more is off or busy.
			if (footerPull > readyHeight) {
				startLoadMore();
			}
			// The footer padding snaps back on every release, whether or not loading started.
			footerPull = 0;
			footerView.setPadding(0, 0, 0, 0);
			break;
		default:
			break;
		}
		// The event is always passed on so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * Shared by the footer click and a released footer pull; loading is set before onLoadMore so a
	 * second trigger is ignored.
	 */
	private void startLoadMore() {
		if (pullLoad && !loading) {
			loading = true;
			footerHint.setText(R.string.xlistview_header_hint_loading);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	/**
	 * Negative heights are clamped to 0; setLayoutParams applies the new height.
	 */
	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		params.height = Math.max(0, height);
		headerContent.setLayoutParams(params);
	}

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
