package us.syvitro.listeners;

/**
 * Holds the callback a list screen gets for taps on its rows.
 */
public interface AdapterListener {

    interface Callback {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
