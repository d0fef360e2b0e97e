/*
 * Shows the receiver's queue in a ListView through an adapter that holds a snapshot list taken
 * from QueueDataProvider. The fragment is the provider's change listener only between onResume and
 * onPause. Each change replaces the whole snapshot and redraws the list.
 */
package com.calrerix.filecast11.cast.queue.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.calrerix.filecast11.R;
import com.calrerix.filecast11.cast.queue.QueueDataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue screen's list: one row per entry of the receiver's queue, with its title and subtitle.
 * It reloads whenever QueueDataProvider reports a change while the fragment is resumed.
 */
public class QueueListViewFragment extends Fragment implements QueueDataProvider.OnQueueDataChangedListener {

    private QueueDataProvider mProvider;
    /**
     * Created with the fragment, so the same adapter, and its last snapshot, is set on each new
     * ListView when the view is recreated.
     */
    private final QueueListAdapter mAdapter = new QueueListAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.queue_list_fragment, container, false);
        ((ListView) view.findViewById(R.id.queueListView)).setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The provider is fetched on each resume; getInstance returns the same instance every
        // time.
        mProvider = QueueDataProvider.getInstance(getContext());
        mProvider.setOnQueueDataChangedListener(this);
        // Changes made while paused were not reported, so the list is reloaded at once on resume.
        onQueueDataChanged();
    }

    @Override
    public void onPause() {
        // Clearing the listener stops the provider from calling into a paused fragment.
        mProvider.setOnQueueDataChangedListener(null);
        super.onPause();
    }

    @Override
    public void onQueueDataChanged() {
        // getItems returns a fresh copy, so the adapter's list does not change until the next
        // notification.
        mAdapter.setItems(mProvider.getItems());
    }

    private class QueueListAdapter extends BaseAdapter {

        private List<MediaQueueItem> mItems = new ArrayList<MediaQueueItem>();

        void setItems(List<MediaQueueItem> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public MediaQueueItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The receiver's item id is used as the row id.
            return mItems.get(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only a missing one is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.queue_row, parent, false);
            }
            // Title and subtitle come from the media metadata of each queue entry.
            MediaMetadata metadata = getItem(position).getMedia().getMetadata();
            ((TextView) convertView.findViewById(R.id.queueRowTitle)).setText(metadata.getString(MediaMetadata.KEY_TITLE));
            ((TextView) convertView.findViewById(R.id.queueRowSubTitle)).setText(metadata.getString(MediaMetadata.KEY_SUBTITLE));
            return convertView;
        }
    }
}
