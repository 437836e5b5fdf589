package com.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanranor.dkzj.info.SimpleInfo;

import org.junit.Test;

/**
 * Callers parse every server answer with fromJson and treat null as a failed request.
 */
public class JsonUtilsTest {

    @Test
    public void theEnvelopeGivesStatusAndMessage() {
        SimpleInfo info = JsonUtils.fromJson("{\"status\":\"0\",\"msg\":\"密码错误\",\"body\":[]}",
                SimpleInfo.class);
        assertEquals("0", info.status);
        assertEquals("密码错误", info.msg);
    }

    @Test
    public void anAnswerThatIsNotJsonGivesNull() {
        assertNull(JsonUtils.fromJson("<html>502 Bad Gateway</html>", SimpleInfo.class));
    }
}
