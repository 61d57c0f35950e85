/*
 * Computes the four points that lie a given number of metres due north, east, south and west of a
 * centre on a spherical Earth, using the great-circle destination formula; in every PointF here x
 * carries latitude and y carries longitude, both in degrees.
 */
package evvidor.PincodeDictionary;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

final class BoundingBoxCalculator {

    private PointF offsetPoint(PointF originPoint, double distance, double bearing) {
        double lat1 = Math.toRadians(originPoint.x);

        double lng1 = Math.toRadians(originPoint.y);

        // angular distance, using the Earth's radius in metres
        double ad = distance / 6371000;
        double initialBearing = Math.toRadians(bearing);

        double radLat = Math.asin(sin(lat1) * cos(ad) + cos(lat1) * sin(ad) * cos(initialBearing));
        double radLng = lng1 + atan2(sin(initialBearing) * sin(ad) * cos(lat1), cos(ad) - sin(lat1) * sin(radLat));
        // Wraps a longitude that overshoots +π back into range, e.g. 3.2 rad gives (3.2 + π) % 2π
        // − π ≈ −3.083 rad.
        radLng = (radLng + Math.PI) % (2 * Math.PI) - Math.PI;

        //Convert Radian to Degress
        double newLat = Math.toDegrees(radLat);
        double newLng = Math.toDegrees(radLng);

        return new PointF((float) newLat, (float) newLng);
    }

    List<PointF> boundingPoints(float latitude, float longitude, int distance) {
        PointF center = new PointF(latitude, longitude);

        // Bearings are degrees clockwise from north, so the returned list is ordered N, E, S, W.
        PointF northPoint = offsetPoint(center, distance, 0);
        PointF eastPoint = offsetPoint(center, distance, 90);
        PointF southPoint = offsetPoint(center, distance, 180);
        PointF westPoint = offsetPoint(center, distance, 270);

        List<PointF> points = new ArrayList<>();
        points.add(northPoint);
        points.add(eastPoint);
        points.add(southPoint);
        points.add(westPoint);
        return points;
    }

}
