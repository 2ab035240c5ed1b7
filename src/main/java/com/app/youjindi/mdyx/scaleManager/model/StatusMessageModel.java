package com.app.youjindi.mdyx.scaleManager.model;

import com.norridor.huibase.baseActionMd.StatusMsg;

/**
 * Generic reply of a write: status 1 means success.
 */
public class StatusMessageModel extends StatusMsg {
}
