/*
 * Robolectric tests of two static helpers in NetworkHelper: errorCheck, which reads the result,
 * message, errcode and backdata of a reply's "action" envelope, and getObject, which copies JSON
 * keys into a model object such as Ver.
 */
package com.frame.jkf.miluo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.frame.jkf.miluo.model.ErrorCheckModel;
import com.frame.jkf.miluo.model.Ver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    @Test
    public void errorCheckReadsTheEnvelope() {
        ErrorCheckModel ok = NetworkHelper.errorCheck(
                "{\"action\":{\"result\":\"ok\",\"message\":\"m\",\"errcode\":\"0\",\"backdata\":{\"k\":\"v\"}}}");
        assertFalse(ok.isExistError);
        assertEquals("m", ok.messageString);
        assertEquals("v", ok.jsonObject.optString("k"));

        // A "fail" result marks an error and keeps the reply's errcode, and a string backdata
        // leaves jsonObject null.
        ErrorCheckModel fail = NetworkHelper.errorCheck(
                "{\"action\":{\"result\":\"fail\",\"message\":\"请先登录\",\"errcode\":\"-2\",\"backdata\":\"\"}}");
        assertTrue(fail.isExistError);
        assertEquals("-2", fail.errcode);
        assertNull(fail.jsonObject);
    }

    @Test
    public void errorCheckRefusesNoReplyAndUnparsableReply() {
        // A null reply and a non-JSON body are both errors but get different codes, -9090 and
        // -9091.
        ErrorCheckModel none = NetworkHelper.errorCheck(null);
        assertTrue(none.isExistError);
        assertEquals("-9090", none.errcode);

        ErrorCheckModel garbled = NetworkHelper.errorCheck("<html>502</html>");
        assertTrue(garbled.isExistError);
        assertEquals("-9091", garbled.errcode);
    }

    @Test
    public void getObjectFillsPresentKeysAndLeavesAbsentOnes() throws Exception {
        // The JSON holds only android_ver, so ver_content keeps "kept", and the number 12 comes
        // back as the string "12".
        Ver ver = new Ver();
        ver.setVer_content("kept");
        NetworkHelper.getObject(ver, new JSONObject("{\"android_ver\":12}"));
        assertEquals("12", ver.getAndroid_ver());
        assertEquals("kept", ver.getVer_content());
    }
}
