package com.ralrolor.hotline.db;

import static org.junit.Assert.*;


import com.tordemex.konotor.db.Backlog;
import com.tordemex.konotor.db.BacklogTask;
import com.tordemex.konotor.db.ServiceCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversationDbTest {

	@Test
	public void backlogsComeBackWithTypeIdAndMetaUntilDeleted() {
		ConversationDb db = new ConversationDb(RuntimeEnvironment.getApplication());
		BacklogTask create = new BacklogTask(1).withMeta(Collections.singletonMap("kon_user_create", "{}"));
		db.saveUserCreate(create);
		db.saveSyncRecord(new ServiceCall(5).setParams(Collections.singletonMap("update", "{\"user\":{}}")));
		db.saveRecord(new ServiceCall(3));
		db.saveRecord(new Backlog(4, "token", null));
		db.saveRecord(new Backlog(4, "token", null));

		List<Backlog> backlogs = db.getBacklogs();
		assertEquals(4, backlogs.size());
		assertEquals(1, backlogs.get(0).getType());
		assertEquals(create.getBacklogId(), backlogs.get(0).getBacklogId());
		assertEquals("{}", backlogs.get(0).getMeta().get("kon_user_create"));
		assertEquals("{\"user\":{}}", backlogs.get(1).getMeta().get("update"));
		assertNotEquals(backlogs.get(1).getBacklogId(), backlogs.get(2).getBacklogId());
		assertEquals("token", backlogs.get(3).getBacklogId());
		assertTrue(db.hasBacklogOfType(1));
		assertFalse(db.hasBacklogOfType(6));

		db.deleteBacklog(create.getBacklogId());
		assertFalse(db.hasBacklogOfType(1));
		assertEquals(3, db.getBacklogs().size());
	}
}
