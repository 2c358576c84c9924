/*
 * Base AsyncTaskLoader that keeps the last delivered result in data. On start it hands that cached
 * result back instead of querying again, and only loads when nothing is cached. Subclasses assign
 * data in loadInBackground.
 */
package us.syvitro.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class CursorLoaderBase<D> extends AsyncTaskLoader<D> {

	/**
	 *
	 * Constructor of <code>CursorLoaderBase</code>
	 *
	 * @param context
	 *            the context of this loader's client
	 */
	public CursorLoaderBase(final Context context) {
		super(context);
	}

	protected D data;
	
	@Override
	public final void deliverResult(final D data) {
		// A result that arrives after reset is dropped and not cached.
		if (!isReset()) {
			this.data = data;
			super.deliverResult(data);
		}

	}

	@Override
	protected final void onStartLoading() {
		// When data is null the else branch's condition is always true, so starting without a
		// cached result always forces a load.
		if (data != null) {
			deliverResult(data);
		} else if (takeContentChanged() || data == null) {
			forceLoad();
		}

	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected final void onReset() {
		super.onReset();
		cancelLoad();
		// Clearing the cache makes the next start run a fresh load.
		data = null;
	}

}
