package com.syvefen.ethiopiancaller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * Starts the app as the phone does, from its launcher entry, with a few calls in the call log;
 * writes what the screen shows to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startsFromTheLauncherWithTheCallLog() throws Exception {
        Phone phone = Phone.install();
        phone.addContact("1", "Abebe Kebede", "0911223344");
        phone.addCall("0911223344", CallLog.Calls.OUTGOING_TYPE, 5, "Abebe Kebede");
        phone.addCall("0922334455", CallLog.Calls.INCOMING_TYPE, 90, null);
        phone.addCall("0933445566", CallLog.Calls.MISSED_TYPE, 3000, null);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();

        ListView listView = activity.findViewById(R.id.listView);
        assertEquals(3, listView.getAdapter().getCount());
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TextView firstName = listView.getChildAt(0).findViewById(R.id.textViewName);
        assertEquals("Abebe Kebede", firstName.getText().toString());
    }
}
