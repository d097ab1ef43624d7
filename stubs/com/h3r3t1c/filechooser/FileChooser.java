/*
 * A small replacement for an outside file-chooser fragment that no package registry serves,
 * written only from how this project's classes use it. It lists the current folder (folders
 * first, marked with a trailing "/"), starting at external storage. Tapping a folder opens it; tapping a file finishes the activity with
 * RESULT_OK and the file's Uri as the result data. Back goes up a folder, and at the start
 * folder finishes the activity with RESULT_CANCELED.
 */
package com.h3r3t1c.filechooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileChooser extends Fragment implements AdapterView.OnItemClickListener {

	private final List<File> entries = new ArrayList<File>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private File start;
	private File current;

	public FileChooser() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		start = Environment.getExternalStorageDirectory();
		if (current == null) {
			current = start;
		}
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		show(current);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = entries.get(position);
		if (file.isDirectory()) {
			show(file);
			return;
		}
		Intent result = new Intent();
		result.setData(Uri.fromFile(file));
		getActivity().setResult(Activity.RESULT_OK, result);
		getActivity().finish();
	}

	/** Goes up one folder; at the start folder (or the root) cancels and closes the activity. */
	public void onBackPressed() {
		File parent = current == null ? null : current.getParentFile();
		if (parent == null || current.equals(start)) {
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		} else {
			show(parent);
		}
	}

	private void show(File folder) {
		current = folder;
		entries.clear();
		names.clear();
		File[] files = folder.listFiles(); // null when the folder cannot be read: empty list
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File file : files) {
				entries.add(file);
				names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}
}
