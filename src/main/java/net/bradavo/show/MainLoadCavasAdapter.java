/*
 * Binds a list of Apps to reused MainLoadCavasItemView rows. getView fills in the texts and shows
 * either the progress or the score line, depending on status. It picks the button icon by status
 * and forwards row and button clicks to the two listeners along with the position. The list is
 * held by reference, and setList and remove do not call notifyDataSetChanged, so the caller must.
 */
package net.bradavo.show;

import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import net.bradavo.show.obj.Apps;

// Rows of the offers list; each row's tag is its position.
public class MainLoadCavasAdapter extends BaseAdapter {

	public interface OnItemViewClickedListener {
		void onClick(MainLoadCavasAdapter adapter, Apps app,
				MainLoadCavasItemView itemView, int position);
	}

	public interface OnButtonClickedListener {
		void onClick(MainLoadCavasAdapter adapter,
				MainLoadCavasItemView itemView, Apps app, int position);
	}

	private Context context;
	private List<Apps> list;
	private OnItemViewClickedListener itemListener;
	private OnButtonClickedListener buttonListener;
	// the action button's icon by status
	private Bitmap[] statusIcons;

	public MainLoadCavasAdapter(Context context, List<Apps> list,
			ListView listView) {
		this.context = context;
		this.list = list;
		// lets the rows' buttons take the focus
		listView.setItemsCanFocus(true);
		Bitmap download = icon("download");
		Bitmap run = icon("run");
		// Indexed by Apps.status: 0 download, 1 pause, 2 continue, 3 install, and 4 and 5 both
		// run. A status outside 0 to 5 throws when the icon is picked.
		statusIcons = new Bitmap[] { download, icon("pause"), icon("continue"),
				icon("install"), run, run };
	}

	private Bitmap icon(String name) {
		return BitmapFactory.decodeStream(getClass().getResourceAsStream(
				"/net/bradavo/show/assets/" + name + "_normal.png"));
	}

	public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
		itemListener = listener;
	}

	public void setOnButtonClickedListener(OnButtonClickedListener listener) {
		buttonListener = listener;
	}

	public void setList(List<Apps> list) {
		this.list = list;
	}

	public void remove(Apps app) {
		list.remove(app);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MainLoadCavasItemView itemView;
		if (convertView == null) {
			itemView = new MainLoadCavasItemView(context);
		} else {
			itemView = (MainLoadCavasItemView) convertView;
		}
		final Apps app = list.get(position);
		// The row's tag is its position, so a row can be found later from a position.
		itemView.setTag(position);

		itemView.nameText.setText(app.name);
		itemView.scoreText.setText("+" + app.score
				+ new Config(context).getString("sn"));
		itemView.desText.setText(app.des);

		// Statuses 1 and 2 (downloading, paused) show the progress bar and percentage instead of
		// the score and description.
		boolean loading = app.status == 1 || app.status == 2;
		itemView.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		itemView.progressText.setVisibility(loading ? View.VISIBLE : View.GONE);
		itemView.scoreDesArea.setVisibility(loading ? View.GONE : View.VISIBLE);
		if (loading) {
			itemView.progress.setMax(app.maxLength);
			itemView.progress.setProgress(app.curProgress);
			itemView.progressText.setText(app.curProgressD + "% 已下载");
		}
		itemView.actionBtn.setBackgroundDrawable(new BitmapDrawable(context
				.getResources(), statusIcons[app.status]));

		// Listeners are replaced on every bind, so a reused row reports its current offer and
		// position. Both listeners must be set before the first click.
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemListener.onClick(MainLoadCavasAdapter.this, app, itemView,
						position);
			}
		});
		itemView.actionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buttonListener.onClick(MainLoadCavasAdapter.this, itemView, app,
						position);
			}
		});
		return itemView;
	}
}
