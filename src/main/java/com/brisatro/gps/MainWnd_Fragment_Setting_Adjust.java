/*
 * Lets the user choose one unit for coordinates, distance, compass or speed. initializeComponents
 * gets an inflater, builds the list with a banner header, and then showContent chooses a list by
 * the shared mode. Each display method reads the saved index from GlobalUtils and marks that row
 * selected. It then sets a new UnitAdapter and a listener that saves the tapped index and rebuilds
 * the same list, so the check mark moves. UnitAdapter inflates its rows with the outer vi.
 */
package com.brisatro.gps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatro.gps.dataType.Unit;
import com.brisatro.gps.util.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

public class MainWnd_Fragment_Setting_Adjust extends MainWndBaseFragment implements View.OnClickListener
{

	/**
	 * ID that setFragment uses for this adjust screen. The settings screen opens it after setting
	 * mode.
	 */
	public static int	MainWnd_Fragment_ID	= 4;

	/**
	 * Set in initializeComponents. initUI uses it to inflate the banner, and UnitAdapter uses it
	 * to inflate every row.
	 */
	LayoutInflater		vi;
	TextView			title;
	ListView			unitList;
	ImageButton			back;
	private View		banner;
	/**
	 * These hold the saved index for each kind, read again on every display call. Only the field
	 * for the current mode gets updated.
	 */
	int					CoordinateSelected;
	int					DistanceSelected;
	int					CompassSelected;
	int					SpeedSelected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_setting_adjust, container, false);
		mFragementView = view;

		return view;
	}

	@Override
	public void initializeComponents()
	{
		super.initializeComponents();

		// This must come before initUI, which inflates the banner with vi, and before any row is
		// drawn.
		vi = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initUI();
		// showContent comes last because it writes to title and unitList, which initUI looks up.
		showContent();
	}

	public void initUI()
	{
		back = (ImageButton) mFragementView.findViewById(R.id.btn_back);
		back.setOnClickListener(this);

		title = (TextView) mFragementView.findViewById(R.id.title);

		unitList = (ListView) mFragementView.findViewById(R.id.listUnit);
		banner = vi.inflate(R.layout.banner, null);
		// The banner header takes list position 0, so unit rows start at position 1. Each click
		// handler subtracts 1. For example, the second unit is position 2 and is saved as index 1.
		// The header can't be selected or clicked, so no tap saves index -1.
		unitList.addHeaderView(banner, null, false);
		unitList.setSmoothScrollbarEnabled(true);

	}

	public void showContent()
	{
		// Any other mode leaves the title and the list unchanged.
		switch (mode)
		{
		case MODE_COORDINATE:
			title.setText("Coordinate");
			displayCoordinateUnit();
			break;
		case MODE_DISTANCE:
			title.setText("Distance");
			displayDistanceUnit();
			break;
		case MODE_COMPASS:
			title.setText("Compass");
			displayCompassUnit();
			break;
		case MODE_SPEED:
			title.setText("Speed");
			// This is the last case, so no break is needed.
			displaySpeedUnit();
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view == back)
		{

			// Back returns to the settings menu, one level up, not to the compass screen.
			mParentActivity.setFragment(MainWnd_Fragment_Setting.MainWnd_Fragment_ID);
		}
	}

	public void displayCoordinateUnit()
	{

		ArrayList<Unit> coordinateUnites = new ArrayList<Unit>();
		// The unit and example arrays are read at the same index. For example, with 5 units the
		// loop reads examples 0 to 4, so the example array needs at least as many entries.
		List<String> coordinateValue = GlobalUtils.getStringListFromResource(mParentActivity, R.array.coordinate_unitList);
		List<String> coordinateExample = GlobalUtils.getStringListFromResource(mParentActivity, R.array.coordinate_exampleList);

		// If the saved index is outside 0 to size-1, no row gets the check mark.
		CoordinateSelected = GlobalUtils.getCoordinateUnit(mParentActivity);

		for (int i = 0; i < coordinateValue.size(); i++)
		{
			if (i == CoordinateSelected)
			{
				coordinateUnites.add(new Unit(coordinateValue.get(i), coordinateExample.get(i), true));
			} else
			{
				coordinateUnites.add(new Unit(coordinateValue.get(i), coordinateExample.get(i), false));
			}
		}

		// A fresh adapter is built on every call. getView inflates R.layout.list_item itself,
		// whatever layout id is passed here.
		UnitAdapter adapter = new UnitAdapter(mParentActivity, R.layout.list_item, coordinateUnites);

		unitList.setAdapter(adapter);

		// Setting this listener replaces the previous one, so a tap only saves the unit for the
		// list on screen.
		unitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				// position 0 is the banner header
				GlobalUtils.setCoordinateUnit(mParentActivity, position - 1);
				// Rebuilding the list right after saving redraws it from the stored value, which
				// moves the check mark to the tapped row.
				displayCoordinateUnit();
			}
		});

	}

	public void displayDistanceUnit()
	{
		ArrayList<Unit> distanceUnites = new ArrayList<Unit>();

		List<String> distanceValue = GlobalUtils.getStringListFromResource(mParentActivity, R.array.distance_unitList);
		List<String> distanceExample = GlobalUtils.getStringListFromResource(mParentActivity, R.array.distance_exampleList);

		DistanceSelected = GlobalUtils.getDistanceUnit(mParentActivity);

		for (int i = 0; i < distanceValue.size(); i++)
		{
			if (i == DistanceSelected)
			{
				distanceUnites.add(new Unit(distanceValue.get(i), distanceExample.get(i), true));
			} else
			{
				distanceUnites.add(new Unit(distanceValue.get(i), distanceExample.get(i), false));
			}
		}

		UnitAdapter adapter = new UnitAdapter(mParentActivity, R.layout.list_item, distanceUnites);

		unitList.setAdapter(adapter);

		unitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				// The banner header takes position 0 here too, so position - 1 is the unit index.
				GlobalUtils.setDistanceUnit(mParentActivity, position - 1);
				displayDistanceUnit();
			}
		});

	}

	public void displayCompassUnit()
	{
		ArrayList<Unit> compassUnites = new ArrayList<Unit>();

		// The compass list is built from the angle arrays.
		List<String> compassValue = GlobalUtils.getStringListFromResource(mParentActivity, R.array.angle_unitList);
		List<String> compassExample = GlobalUtils.getStringListFromResource(mParentActivity, R.array.angle_exampleList);

		CompassSelected = GlobalUtils.getCompassUnit(mParentActivity);

		for (int i = 0; i < compassValue.size(); i++)
		{
			if (i == CompassSelected)
			{
				compassUnites.add(new Unit(compassValue.get(i), compassExample.get(i), true));
			} else
			{
				compassUnites.add(new Unit(compassValue.get(i), compassExample.get(i), false));
			}
		}

		UnitAdapter adapter = new UnitAdapter(mParentActivity, R.layout.list_item, compassUnites);

		unitList.setAdapter(adapter);

		unitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{

				GlobalUtils.setCompassUnit(mParentActivity, position - 1);
				displayCompassUnit();
			}
		});

	}

	public void displaySpeedUnit()
	{
		ArrayList<Unit> speedUnites = new ArrayList<Unit>();

		// Speed units are hard-coded rather than read from resources. The index order is 0 for
		// miles per hour and 1 for kilometers per hour.
		SpeedSelected = GlobalUtils.getSpeedUnit(mParentActivity);

		// Only 0 and 1 add rows. Any other saved value leaves the list empty. A tap on position 1
		// saves 0, and a tap on position 2 saves 1.
		switch (SpeedSelected)
		{
		case 0:
			speedUnites.add(new Unit("Mile Per Hour", "", true));
			speedUnites.add(new Unit("Kilometer Per Hour", "", false));
			break;
		case 1:
			speedUnites.add(new Unit("Mile Per Hour", "", false));
			speedUnites.add(new Unit("Kilometer Per Hour", "", true));

			break;
		}

		UnitAdapter adapter = new UnitAdapter(mParentActivity, R.layout.list_item, speedUnites);

		unitList.setAdapter(adapter);

		unitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
			{

				GlobalUtils.setSpeedUnit(mParentActivity, position - 1);
				displaySpeedUnit();
			}
		});

	}

	/**
	 * Binds Unit objects to list_item rows. Each row keeps a ViewHolder in its tag, so
	 * findViewById runs only when the row is first inflated and not when it is recycled.
	 */
	public class UnitAdapter extends ArrayAdapter<Unit>
	{

		protected class ViewHolder
		{
			TextView	unitValue;
			TextView	unitExample;
			ImageView	check;
		}

		/**
		 * This is the same list given to super, so getView reads the objects that ArrayAdapter
		 * counts.
		 */
		private ArrayList<Unit> items;

		public UnitAdapter(Context context, int textViewResourceId, ArrayList<Unit> objects)
		{
			super(context, textViewResourceId, objects);
			this.items = objects;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			final Unit item = items.get(position);
			ViewHolder holder;
			if (v == null)
			{

				// The row is inflated without a parent, so its layout parameters are left to the
				// ListView.
				v = vi.inflate(R.layout.list_item, null);

				holder = new ViewHolder();

				holder.unitValue = (TextView) v.findViewById(R.id.unitValue);
				holder.unitExample = (TextView) v.findViewById(R.id.unitExample);
				holder.check = (ImageView) v.findViewById(R.id.isSelected);

				v.setTag(holder);
			} else
			{

				holder = (ViewHolder) v.getTag();

			}

			// INVISIBLE hides the check but keeps its space, so rows with and without the mark
			// line up.
			if (item.isSelected)
			{
				holder.check.setVisibility(View.VISIBLE);
			} else
			{
				holder.check.setVisibility(View.INVISIBLE);
			}

			holder.unitValue.setText(item.unitValue);
			holder.unitExample.setText(item.unitExample);
			// The value TextView carries its Unit in its tag.
			holder.unitValue.setTag(item);

			return v;
		}

	}
}
