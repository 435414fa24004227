/*
 * Empty handler: receives a match flow collector and performs no work.
 */
package kz.galraro.islam.viewmodels

import kotlinx.coroutines.flow.FlowCollector
import kz.galraro.atirau.data.entities.remote.Match

internal suspend inline fun GameViewModel.ignoreMatch(collector: FlowCollector<Match>) {}
