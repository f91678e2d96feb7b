/*
 * Checks SyncDataService and UserInfoDAO against the stub server. Each change made through the
 * service must show at once in the local user row and, after polling with waitUntil, in the server
 * copy read with remote(). refreshUser must copy the server's user into the local row and call its
 * listener only for an unknown user. The DAO must keep a single user row.
 */
package com.dorretor.answerking;

import com.dorretor.answerking.api.HttpUrlConfig;
import com.dorretor.answerking.api.RankInterface;
import com.dorretor.answerking.db.UserInfoDAO;
import com.dorretor.answerking.model.InfoBean;
import com.dorretor.answerking.model.UserMainDataRequest;
import com.dorretor.answerking.service.SyncDataService;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sync service keeps the local row and the server in step. */
public class UserSyncTest extends AppTestBase {

    @Test
    public void changesUpdateLocalRowAndServer() {
        SyncDataService sync = SyncDataService.getInstance();
        String id = user().getDeviceId();
        // Changes start only once the user exists on the server.
        waitUntil(() -> remote(id) != null);
        // Each change sends the whole user; waiting for each keeps the requests in order.
        sync.changeName("小明");
        waitUntil(() -> "小明".equals(remote(id).getNickName()));
        sync.changeComment("天天向上");
        waitUntil(() -> "天天向上".equals(remote(id).getComment()));
        sync.changeUnionId("UID42");
        waitUntil(() -> "UID42".equals(remote(id).getUnionId()));
        sync.changeGold(30);
        waitUntil(() -> remote(id).getGold() == 30);

        InfoBean local = UserInfoDAO.getInstance(app).getUserInfo();
        assertEquals("小明", local.getNickName());
        assertEquals("天天向上", local.getComment());
        assertEquals("UID42", local.getUnionId());
        assertEquals(30, local.getGold());
        assertEquals("小明", remote(id).getNickName());

        // Spending more than there is leaves 0, here and on the server.
        sync.changeGold(-50);
        // 30 - 50 is clamped to 0. The local row holds it at once, with no wait, and the server
        // follows later.
        assertEquals(0, UserInfoDAO.getInstance(app).getUserInfo().getGold());
        waitUntil(() -> remote(id).getGold() == 0);
    }

    @Test
    public void refreshUserReloadsLocalRowFromServerAndReportsUnknownUser() throws IOException {
        SyncDataService sync = SyncDataService.getInstance();
        String id = user().getDeviceId();
        waitUntil(() -> remote(id) != null);
        // Changes the server copy directly, as another phone would. The stub replaces every field
        // with what the request carries, so fields not set here become null there.
        UserMainDataRequest req = new UserMainDataRequest();
        req.setDeviceId(id);
        req.setNickName("另一台手机");
        req.setComment("服务器上的");
        assertTrue(rank().syncUserData("answerking", req).execute().body().isSuccess());

        AtomicInteger calls = new AtomicInteger();
        // A successful refresh copies the server's name and comment into the local row and never
        // calls the listener, so calls stays 0.
        sync.refreshUser(app, value -> calls.incrementAndGet());
        waitUntil(() -> "另一台手机".equals(UserInfoDAO.getInstance(app).getUserInfo().getNickName()));
        assertEquals("服务器上的", UserInfoDAO.getInstance(app).getUserInfo().getComment());
        assertEquals("另一台手机", user().getNickName());
        assertEquals(0, calls.get());

        // A device the server no longer knows: the listener hears 0 and the local row stays.
        rank().deleteUserInfo(id).execute();
        sync.refreshUser(app, value -> calls.incrementAndGet());
        waitUntil(() -> calls.get() == 1);
        assertEquals("另一台手机", UserInfoDAO.getInstance(app).getUserInfo().getNickName());
    }

    @Test
    public void updateUserInfoInsertsIntoEmptyTableThenUpdatesTheOneRow() {
        UserInfoDAO dao = UserInfoDAO.getInstance(app);
        assertNull(dao.getUserInfo());
        InfoBean bean = new InfoBean();
        bean.setDeviceId("d1");
        bean.setNickName("一");
        bean.setGold(5);
        // updateUserInfo gives false when it has to insert into the empty table, and true once it
        // updates the existing row.
        assertFalse(dao.updateUserInfo(bean));
        assertEquals("一", dao.getUserInfo().getNickName());
        assertEquals(5, dao.getUserInfo().getGold());

        bean.setNickName("二");
        assertTrue(dao.updateUserInfo(bean));
        assertEquals("二", dao.getUserInfo().getNickName());
        dao.deleteUser();
        assertNull(dao.getUserInfo());
    }

    private static RankInterface rank() {
        // Builds a new RankInterface client on each call, aimed at the configured rank server.
        return HttpUrlConfig.buildRankServer().create(RankInterface.class);
    }
}
