/*
 * Backs a list view with the given LinkedList. For each shown position, getView reuses the
 * recycled row if one is offered and otherwise inflates the layout id kept from the constructor.
 * It then overwrites all five text fields, so no value from a former item stays.
 */
package com.obdalix.fasterdownloader.downloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdalix.fasterdownloader.R;
import com.obdalix.fasterdownloader.VideoItem;

import java.util.LinkedList;

/**
 * Fills one row layout per VideoItem with its number, name, duration, plays and likes.
 */
public class CustomListItemAdapter extends ArrayAdapter<VideoItem> {

	private final int resource;

	public CustomListItemAdapter(Context context, int resource, LinkedList<VideoItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		VideoItem item = getItem(position);
		((TextView) row.findViewById(R.id.vid_number)).setText(String.valueOf(item.getVidId()));
		((TextView) row.findViewById(R.id.vid_name)).setText(item.getNameVid());
		((TextView) row.findViewById(R.id.vid_duration)).setText(item.getDuration());
		((TextView) row.findViewById(R.id.vid_plays)).setText(item.getPlaysVid());
		((TextView) row.findViewById(R.id.vid_likes)).setText(item.getLikesVid());
		return row;
	}
}
