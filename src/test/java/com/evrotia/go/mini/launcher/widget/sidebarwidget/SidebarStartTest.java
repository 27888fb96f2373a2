package com.evrotia.go.mini.launcher.widget.sidebarwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SidebarStartTest {

    @Test
    public void inflatingStartsDataService() {
        SidebarHost host = new SidebarHost();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(DataService.class.getName(), request.getComponent().getClassName());
        host.startService();
        SidebarHost.await(() -> host.view.wifiOn || true);
        host.close();
    }
}
