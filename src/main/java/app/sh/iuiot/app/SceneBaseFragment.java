/*
 * Base class for the fragments hosted by SceneSetActivity. onAttach casts the host to that type
 * and onCreateView keeps the inflater. setActions stores the action list and then calls
 * onActionsChanged, which is empty here, so subclasses decide how to react. onDestroy clears the
 * activity reference.
 */
package app.sh.iuiot.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.sh.iuiot.smarthome.model.table.ProfilesAction;

import java.util.ArrayList;

/**
 * Fragment的基类。
 */
public class SceneBaseFragment extends Fragment {

	/**
	 * 场景模式
	 */
	public SceneSetActivity activity;
	public View rootView;
	public LayoutInflater inflater;
	public ArrayList<ProfilesAction> profilesActions;
	public BaseAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to any other activity type throws ClassCastException.
		this.activity = (SceneSetActivity) activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// The inflater is saved first; the base fragment itself returns no view.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Action有改变。
	 */
	public void onActionsChanged() {

	}

	/**
	 * 设置执行的动作。
	 * @param actions
	 */
	public void setActions(ArrayList<ProfilesAction> actions) {
		// The list is stored as given, not copied, so later changes by the caller show up here.
		this.profilesActions = actions;
		onActionsChanged();
	}

	@Override
	public void onDestroy() {
		activity = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
