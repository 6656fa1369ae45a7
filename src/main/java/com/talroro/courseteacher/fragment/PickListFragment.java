/*
 * Base for simple name pickers. A subclass calls createList from onCreateView to build the titled
 * page, then reports loaded names through showNames or a failure through showError. It maps a
 * clicked row position back to its own data in onItemClick. The adapter and the empty note exist
 * only after createList, so showNames must not run before it.
 */
package com.talroro.courseteacher.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.courseteacher.R;
import com.talroro.error.NPError;

import java.util.ArrayList;
import java.util.List;

import info.wangchen.simplehud.SimpleHUD;

/**
 * The pickers of the teacher application (regions, schools): a list of names with a note when
 * it is empty; a click on a row goes to the subclass's onItemClick.
 */
public abstract class PickListFragment extends NPBaseFragment implements AdapterView.OnItemClickListener {

	private TextView mEmptyText;
	private ArrayAdapter<String> mAdapter;

	/** The page with the given title and an empty list. */
	protected View createList(LayoutInflater inflater, ViewGroup container, int titleId) {
		View view = inflater.inflate(R.layout.fragment_account_pick_list, container, false);
		mAnalyticsPageName = getClass().getName();
		setNavitationBar(view, getResources().getString(titleId), R.drawable.back_gray, -1);
		ListView listView = (ListView) view.findViewById(R.id.pick_list);
		mEmptyText = (TextView) view.findViewById(R.id.pick_empty);
		// The adapter owns a fresh empty list, so showNames can clear and refill it without
		// touching caller data.
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	/** Ends the loading message and shows these names, one row each. */
	protected void showNames(List<String> names) {
		SimpleHUD.dismiss();
		// All old rows are dropped first, so row position i always matches names.get(i);
		// subclasses rely on this to index their own lists.
		mAdapter.clear();
		for (String name : names) {
			mAdapter.add(name);
		}
		mAdapter.notifyDataSetChanged();
		// The empty note shows only when the list has no names, for example when a city has no
		// matching entries.
		mEmptyText.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Ends the loading message and shows why loading failed. */
	protected void showError(NPError error) {
		SimpleHUD.dismiss();
		alertDialog(error.userTipMessage);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; row clicks go through onItemClick.
		if (v.getId() == R.id.navitationLeftBut) {
			backClick(v);
		}
	}
}
