/*
 * Holds one skill's icon resource, name, details text and three hints.
 */
package com.miroria.app.phone.home.modules.skill.bean

class SkillDetailsBean(
    var image: Int,
    var name: String,
    var detailsContent: String,
    var hintOne: String,
    var hintTwo: String,
    var hintThree: String
)
