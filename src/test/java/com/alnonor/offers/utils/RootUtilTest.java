package com.alnonor.offers.utils;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RootUtilTest {

    private final String originalTags = Build.TAGS;

    @After
    public void restoreTags() {
        ReflectionHelpers.setStaticField(Build.class, "TAGS", originalTags);
    }

    @Test
    public void releaseBuildWithoutSuIsNotRooted() {
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
        assertEquals("non_rooted", RootUtil.getDeviceType());
    }

    @Test
    public void testKeysBuildIsRooted() {
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys,test-keys");
        assertEquals("rooted", RootUtil.getDeviceType());
    }
}
