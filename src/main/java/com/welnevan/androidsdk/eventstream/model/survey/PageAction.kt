/*
 * Page outcomes: reject the answer, submit an answer map and advance, or show done.
 */
package com.welnevan.androidsdk.eventstream.model.survey

sealed class PageAction {
    object InvalidAnswer : PageAction()
    data class SubmitAnswerAndMoveToNextPage(val answer: Map<*, *>) : PageAction()
    object ShowDoneButton : PageAction()
}
