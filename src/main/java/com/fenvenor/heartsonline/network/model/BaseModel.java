/*
 * Empty Serializable base type extended by payload models such as MessageModel and
 * InfoMessageModel.
 */
package com.fenvenor.heartsonline.network.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
