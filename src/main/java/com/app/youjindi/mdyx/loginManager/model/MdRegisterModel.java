package com.app.youjindi.mdyx.loginManager.model;

/**
 * Reply of register and password reset: code 200 means done.
 */
public class MdRegisterModel extends MdCodeModel {
}
