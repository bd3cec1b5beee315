/*
 * Lists the waypoints held in GlobalUtils.waypoints. Tapping a row stores its id in
 * MainWnd_Fragment_CompassView.selected and opens the compass screen. The Edit button toggles
 * mEditMode, which shows a toggle on each row that reveals that row's delete button. Deleting
 * calls MainWindow.deleteWayPoint, removes the item from the shared list and reloads. Each row's
 * second line comes from getLocationName, formatted with the saved coordinate unit.
 */
package com.brisatro.gps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brisatro.gps.dataType.LatLonPoint;
import com.brisatro.gps.dataType.MGRSPoint;
import com.brisatro.gps.dataType.WayPoint;
import com.brisatro.gps.util.GlobalUtils;

import java.util.ArrayList;

public class MainWnd_Fragment_Waypoint extends MainWndBaseFragment implements View.OnClickListener
{

	/**
	 * ID that setFragment uses for the waypoint screen.
	 */
	public static int MainWnd_Fragment_ID = 5;

	ListView point_list;
	ImageButton back;
	Button edit;

	/**
	 * Read by getView when rows are drawn. onClick reloads the list after changing it so that the
	 * rows are redrawn.
	 */
	boolean mEditMode = false;

	LayoutInflater vi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_way_point, container, false);
		mFragementView = view;

		return view;
	}

	@Override
	public void initializeComponents()
	{
		super.initializeComponents();
		initUI();
		// vi is set after initUI but before loadWayPoints, because the adapter's getView inflates
		// rows with it.
		vi = (LayoutInflater) mParentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loadWayPoints();
	}

	public void initUI()
	{
		back = (ImageButton) mFragementView.findViewById(R.id.btn_back);
		back.setOnClickListener(this);

		edit = (Button) mFragementView.findViewById(R.id.btn_edit);
		edit.setOnClickListener(this);

		point_list = (ListView) mFragementView.findViewById(R.id.listWaypoint);
	}

	public void loadWayPoints()
	{
		// If the shared list is null, the ListView keeps whatever adapter it had before.
		if (GlobalUtils.waypoints != null)
		{
			// Any exception while setting up the adapter is caught with no action, and the list
			// stays as it was.
			try
			{
				WayPointAdapter adapter = new WayPointAdapter(mParentActivity, R.layout.list_waypoint_item, GlobalUtils.waypoints);
				point_list.setAdapter(adapter);
				point_list.setSmoothScrollbarEnabled(true);

				point_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
					{
						// ArrayAdapter returns the position as the item id, and this list has no
						// header. The id is therefore the index into GlobalUtils.waypoints.
						MainWnd_Fragment_CompassView.selected = (int) id;

						mParentActivity.setFragment(MainWnd_Fragment_CompassView.MainWnd_Fragment_ID);

					}
				});

			} catch (Exception e)
			{

			}
		}
	}

	@Override
	public void onClick(View view)
	{

		if (view == back)
		{
			mParentActivity.setFragment(MainWnd_Fragment_CompassView.MainWnd_Fragment_ID);

		}

		if (view == edit)
		{

			// Edit mode is tracked by the button label. Reloading rebuilds the adapter so every
			// row picks up the new mEditMode.
			if (edit.getText().equals("Edit"))
			{
				edit.setText("Done");
				mEditMode = true;
				loadWayPoints();

			} else
			{
				edit.setText("Edit");
				mEditMode = false;
				loadWayPoints();
			}

		}
	}

	public class WayPointAdapter extends ArrayAdapter<WayPoint>
	{

		private ArrayList<WayPoint> items;

		public WayPointAdapter(Context context, int textViewResourceId, ArrayList<WayPoint> objects)
		{
			super(context, textViewResourceId, objects);
			this.items = objects;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;

			// Rows keep no holder, so each view is looked up on every bind.
			final WayPoint item = items.get(position);

			if (v == null)
			{

				v = vi.inflate(R.layout.list_waypoint_item, null);

			}

			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(item.title);

			TextView locName = (TextView) v.findViewById(R.id.loc_name);

			// The location name is recomputed and stored back into the item on every bind, so it
			// follows the current coordinate setting.
			item.loc_name = getLocationName(item.latitude, item.longitude);
			locName.setText(item.loc_name);

			final Button delete = (Button) v.findViewById(R.id.btn_delete);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{

					// The waypoint is passed to MainWindow.deleteWayPoint before it is dropped
					// from the shared list. loadWayPoints then rebuilds the rows.
					MainWindow.deleteWayPoint(item);
					GlobalUtils.waypoints.remove(item);

					loadWayPoints();
				}
			});

			final ToggleButton tgl = (ToggleButton) v.findViewById(R.id.toggleVisibleDeleteButton);
			// The toggle only shows or hides this row's delete button. Nothing is deleted until
			// delete is tapped.
			tgl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					if (tgl.isChecked())
					{
						delete.setVisibility(View.VISIBLE);
					} else
					{
						delete.setVisibility(View.INVISIBLE);
					}
				}
			});
			// A row recycled for another waypoint starts with its toggle off and delete hidden.
			if (tgl.getTag() != item)
			{
				tgl.setChecked(false);
				delete.setVisibility(View.INVISIBLE);
			}
			// Stores which waypoint this row shows. The identity check above compares against it
			// the next time the row is bound.
			tgl.setTag(item);
			// In edit mode the toggle is shown. Otherwise it is hidden, but its checked state and
			// the delete button's visibility are left as they are.
			if (mEditMode)
			{
				tgl.setVisibility(View.VISIBLE);
			} else
			{
				tgl.setVisibility(View.INVISIBLE);

			}
			return v;
		}
	}

	/**
	 * Formats a latitude and longitude by the saved coordinate index 0 to 13. Any other index
	 * returns an empty string. For example, index 12 with lat -33.5 gives "33°30.0'S" for the
	 * latitude part.
	 */
	public String getLocationName(double lat, double lon)
	{

		String locationName = "";
		int kindCoordinate = GlobalUtils.getCoordinateUnit(mParentActivity);

		LatLonPoint latlon = new LatLonPoint(lat, lon);
		MGRSPoint mgrs = new MGRSPoint(latlon);

		switch (kindCoordinate)
		{
		case 0:
			// Cases 0 to 3 pass 5, 4, 3 and 3 to resolve before formatting, so cases 2 and 3 give
			// the same text.
			mgrs.resolve(5);

			locationName = mgrs.toString();

			break;
		case 1:
			mgrs.resolve(4);

			locationName = mgrs.toString();

			break;
		case 2:
			mgrs.resolve(3);
			locationName = mgrs.toString();

			break;
		case 3:
			mgrs.resolve(3);

			locationName = mgrs.toString();

			break;

		case 4: // without the leading zone part

			mgrs.resolve(5);
			// Cases 4 to 7 repeat cases 0 to 3 but drop the first five characters of the string.
			locationName = mgrs.toString().substring(5);

			break;
		case 5:
			mgrs.resolve(4);

			locationName = mgrs.toString().substring(5);

			break;
		case 6:
			mgrs.resolve(3);

			locationName = mgrs.toString().substring(5);

			break;
		case 7:
			mgrs.resolve(3);

			locationName = mgrs.toString().substring(5);

			break;

		case 8: //Grid Zone Designator

			// The zone number is followed by the latitude letter.
			locationName = String.valueOf(GlobalUtils.getZoneNumber(lat, lon)) + GlobalUtils.getLetterDesignator(lat);
			break;
		case 9: //Grid Zone Designator
			locationName = String.valueOf(GlobalUtils.getZoneNumber(lat, lon)) + GlobalUtils.getLetterDesignator(lat);
			break;
		case 10: //Grid Zone Designator
			locationName = String.valueOf(GlobalUtils.getZoneNumber(lat, lon)) + GlobalUtils.getLetterDesignator(lat);
			break;
		case 11: // DDD
			// The sign picks the hemisphere letter and the number is shown as its absolute value.
			// For example, 51.4779 and -0.0015 give "51.48°N 0.00°W". String.format uses the
			// default locale, so the decimal separator can differ.
			locationName = String.format("%.2f°%s %.2f°%s", Math.abs(lat), lat < 0 ? "S" : "N", Math.abs(lon), lon < 0 ? "W" : "E");

			break;

		case 12: //DDM
			// The cast truncates toward zero, so abs gives the fractional degree for negative
			// values too. For example, -33.5 gives 0.5, which prints as 30.0 minutes.
			double lat1 = Math.abs(lat - (int) lat);
			double lon1 = Math.abs(lon - (int) lon);

			locationName = String.format("%d°%.1f'%s %d°%.1f'%s", Math.abs((int) lat), 60 * lat1, lat < 0 ? "S" : "N", Math.abs((int) lon), 60 * lon1, lon < 0 ? "W" : "E");
			break;

		case 13: //DMS
			double lat2 = Math.abs(lat - (int) lat);
			double lon2 = Math.abs(lon - (int) lon);
			// m_lat is the fraction of a minute. For example, 40.7128 gives 42.768 minutes, which
			// prints as 42' and 0.768 × 60 = 46.1".
			double m_lat = 60 * lat2 - (int) (60 * lat2);
			double m_lon = 60 * lon2 - (int) (60 * lon2);

			locationName = String.format("%d°%d'%.1f\"%s %d°%d'%.1f\"%s", Math.abs((int) lat), (int) (60 * lat2), 60 * m_lat, lat < 0 ? "S" : "N", Math.abs((int) lon), (int) (60 * lon2), 60 * m_lon, lon < 0 ? "W" : "E");

			break;

		default:
			break;
		}

		return locationName;

	}
}
