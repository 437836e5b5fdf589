package app.db;

import static org.junit.Assert.assertEquals;

import com.lanranor.dkzj.info.AlarmTableInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlarmDaoTest {

    @Test
    public void alarmsAreKeptInSqliteNewestFirstAndDeletedById() {
        AlarmDao dao = AlarmDao.getInstance(RuntimeEnvironment.getApplication());
        dao.addAlarm("1", "早餐", "吃早餐", 1000L, 2000L);
        dao.addAlarm("2", "散步", "饭后散步", 3000L, 4000L);

        ArrayList<AlarmTableInfo> all = dao.queryAll();
        assertEquals(2, all.size());
        assertEquals("2", all.get(0).alarmId);
        assertEquals("散步", all.get(0).title);
        assertEquals(3000L, all.get(0).timeStart);

        dao.deleteAlarm("2");
        all = dao.queryAll();
        assertEquals(1, all.size());
        assertEquals("1", all.get(0).alarmId);
    }
}
