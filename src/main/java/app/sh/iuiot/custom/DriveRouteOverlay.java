/*
 * Draws a driving route on an AMap map. For each step of the path it adds connecting lines between
 * steps, a marker at the step's first point whose text carries direction and road labels, and a
 * track line through the step's points. It calls a() once, after the loop. The overrides supply a
 * grey for the connectors, a blue for the tracks, and the bubble_start and bubble_end drawables.
 */
package app.sh.iuiot.custom;

import android.content.Context;
import android.graphics.Color;

import app.sh.iuiot.R;

import com.amap.api.maps.a_2;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

public class DriveRouteOverlay extends com.amap.api.maps.a.c {

	Context context;
	/**
	 * Kept so i_ can walk the route's steps after construction.
	 */
	DrivePath drivePath;

	public DriveRouteOverlay(Context context, a_2 amap,
			DrivePath path, LatLonPoint start, LatLonPoint end,
			List<LatLonPoint> throughPointList) {
		super(context, amap, path, start, end, throughPointList);
		this.context = context;
		this.drivePath = path;

	}

	public DriveRouteOverlay(Context context, a_2 amap,
			DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(context, amap, path, start, end);
		this.context = context;
		this.drivePath = path;
	}

	@Override
	public void i_() {
		List<DriveStep> drivePaths = drivePath.e();
		for (int i = 0; i < drivePaths.size(); i++) {
			DriveStep drivestep = drivePaths.get(i);
			// 起点绘制
			LatLng position = MapUtils.toLatLng(drivestep
					.i().get(0));

			if (i < drivePaths.size() - 1) { // 不是最后一个点
				// Only the first step gets an extra line, which runs from field h to that step's
				// first point.
				if (i == 0) { // 第一个点
					com.amap.api.maps.model.h polyline = j.a(new PolylineOptions()
							.a(h, position).a(h())
							.a(b()).d(true));
					e.add(polyline);

				}
				// 后一个驾车点的开始点，即前一个点的方向,前一个点的位置
				LatLng nextposition = MapUtils.toLatLng(
						drivePaths.get(i + 1).i()
								.get(0));
				LatLng prePosition = MapUtils.toLatLng(drivestep
						.i().get(
								drivestep.i().size() - 1));

				// A connector is drawn only where one step's last point differs from the next
				// step's first point, so steps that already touch add no line.
				if (!prePosition.equals(nextposition)) {
					com.amap.api.maps.model.h polyline = j.a(new PolylineOptions()
							.a(prePosition, nextposition).a(h())
							.a(b()).d(true));
					e.add(polyline);
				}

			}
			else { // 最后一个点也画线
				// The last step is joined from its final point to field i.
				LatLng prePosition = MapUtils.toLatLng(drivestep
						.i().get(
								drivestep.i().size() - 1));
				com.amap.api.maps.model.h polyline = j.a(new PolylineOptions()
						.a(prePosition, this.i).a(h())
						.a(b()).d(true));
				e.add(polyline);

			}
			com.amap.api.maps.model.e docMarker = j.a(new MarkerOptions()
					.a(position)
					.a("方向:" + drivestep.j()
							+ "\n" + "道路:"
							+ drivestep.c()).b(
					drivestep.a()).a(0.5f, 0.5f)
					.a(g()));
			d.add(docMarker);

			com.amap.api.maps.model.h track;
			track = j.a(new PolylineOptions()
					.a(MapUtils
							.toLatLngList(drivestep.i()))
					.a(j()).a(b()));
			e.add(track);
		}
		a();
	}

	@Override
	protected float b() {
		// Returned in pixels, converted from the dimen_10_dp resource for the current screen
		// density.
		return context.getResources().getDimension(R.dimen.dimen_10_dp);
	}

	@Override
	public void a(boolean disappear) {
		// The argument is ignored, and the base always receives false.
		super.a(false);
	}

	@Override
	protected BitmapDescriptor g() {
		return super.g();
	}

	@Override
	protected int j() {
		// Opaque blue, used for each step's track line.
		return Color.argb(255, 40, 148, 255);
	}

	@Override
	protected BitmapDescriptor e() {
		return BitmapDescriptorFactory.a(R.drawable.bubble_end);
	}

	@Override
	protected BitmapDescriptor f() {
		return BitmapDescriptorFactory.a(R.drawable.bubble_start);
	}

	@Override
	protected int h() {
		// Opaque grey, used for the lines that connect steps.
		return Color.argb(255, 170, 170, 170);
	}

}
