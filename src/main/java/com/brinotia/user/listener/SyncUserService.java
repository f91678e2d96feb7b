package com.brinotia.user.listener;

import com.brinotia.base.model.UserMetaData;

/**
 * Changes to the signed-in user, saved locally and sent to the server.
 */
public interface SyncUserService {

    void syncGameData(String type, int subType, int goldAmount);

    void changeMetadata(UserMetaData metaData);

    void changeName(String name);

    void changeAvatar(String avatar);

    void changeComment(String comment);

    void changeUnionId(String unionId);

    void deleteLocalUser();

    void changeGold(int gold, String userChannel);

    void changeGold(int gold);
}
