/*
 * Adds nothing to BaseResponse; it only gives the invitation reply its own type.
 */
package com.fenvenor.heartsonline.network.response;

import com.fenvenor.heartsonline.network.BaseResponse;

public class SendInviteGameResponse extends BaseResponse {
}
