package com.quavivik.account.api.model.resp;

import com.quavivik.account.api.model.base.BasicResponce;

/**
 * Response of an avatar upload: the new avatar address.
 */
public class UploadAvatarResponse extends BasicResponce<String> {
}
