/*
 * Row type codes shared by SkillListBean.type and the list adapter's layouts.
 */
@file:JvmName("SkillListBeanKt")

package com.miroria.app.phone.home.modules.skill.bean

const val TYPE_TITLE = 1

const val TYPE_CONTENT = 2
