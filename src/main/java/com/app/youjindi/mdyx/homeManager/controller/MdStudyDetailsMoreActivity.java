package com.app.youjindi.mdyx.homeManager.controller;

/**
 * 专题详情: a topic of a video column (SPORTID the topic, ZHUANLANID its column), shown as a course
 * is: its details, its lessons and their videos.
 */
public class MdStudyDetailsMoreActivity extends MdStudyDetailsActivity {
}
