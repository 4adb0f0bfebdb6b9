package com.ralbenia.app.filebrowser;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

// The first commit's R.java is compiled as it is: every id it names must be the id that aapt
// gave that resource in the packed resources
@RunWith(RobolectricTestRunner.class)
public class RTest {
	@Test
	public void idsMatchPackedResources() throws IllegalAccessException {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				assertEquals(type.getSimpleName() + "/" + field.getName(),
						res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
			}
		}
	}
}
