package com.midaza.shortvideo.greathit

import java.io.Serializable

/**
 * One song: its practice text, its audio, and the two guessing options ("A,B" or "A;B").
 * isAnswer records the pick on a guessing page: 0 unanswered, 1 the first option, 2 the second.
 */
class VideoBean(
    val id: Int,
    val title: String,
    val songValue: String,
    val sourceUrl: String,
    val options: String,
    val answer: String,
    var isAnswer: Int = 0,
    var isPlay: Boolean = false
) : Serializable
