/*
 * Sets up every placed premium-calculator widget so that a tap anywhere on its root layout opens
 * the insurance input screen.
 */
package evvidor.Calculators.Insurance.Calculator;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import evvidor.Calculators.Insurance.Calculator.Input.Activity_Insurance_Input;

import info.evvidor.R;

public final class Widget_Premium_Calculator extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, Activity_Insurance_Input.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
            // Using the widget id as the request code gives each widget its own PendingIntent
            // instead of one shared by all. The id travels under EXTRA_APPWIDGET_IDS as a single
            // int.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, 0);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_premium_calculator);
            views.setOnClickPendingIntent(R.id.widget_root_layout, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
