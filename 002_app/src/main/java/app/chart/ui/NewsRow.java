/*
 * A table row that shows unread news in bold and removes the bold once the item is marked viewed.
 * While an unread item is shown, the row listens to that item's property changes. A "viewed" event
 * removes the style and the listener. updateItem drops the listener from the previous item when
 * the row is reused, and detachListeners drops it when the table is disposed.
 */
package app.chart.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.News;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.scene.control.TableRow;

@SuppressWarnings("rawtypes")
final class NewsRow extends TableRow implements PropertyChangeListener {

	private News news = null;

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		if (!CommonUtils.isEqual((Object) evt.getPropertyName(), (Object) "viewed"))
			return;
		News news = (News) evt.getSource();
		if (news == null)
			return;
		if (news.isViewed())
			getStyleClass().removeAll("label-bold");
		news.removePropertyChangeListener(this);
	}

	final void detachListeners() {
		if (getItem() != null)
			((News) getItem()).removePropertyChangeListener(this);
		if (news != null)
			news.removePropertyChangeListener(this);
		news = null;
	}

	@Override
	protected final void updateItem(Object item, boolean empty) {
		super.updateItem(item, empty);
		if (item != null)
			if (!((News) item).isViewed()) {
				getStyleClass().add("label-bold");
				((News) item).addPropertyChangeListener(this);
			} else {
				getStyleClass().removeAll("label-bold");
			}
		if (this.news != null && this.news != item)
			this.news.removePropertyChangeListener(this);
		this.news = (News) item;
	}
}
