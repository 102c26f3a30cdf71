/*
 * Stand-in for New Relic's trace marker interface (the agent is not served); it has no members.
 */
package com.newrelic.agent.android.api.v2

interface TraceFieldInterface
