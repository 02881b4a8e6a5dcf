/*
 * Records an operations event, such as MetricBaseEvent's active or inactive codes, under the "OPS"
 * event type.
 */
package com.rentaria.elevate.mobile.api.analytics;

public class MetricOpsEvent extends MetricBaseEvent {

	public MetricOpsEvent(String event, MetricCommon common) {
		super(event, common);
		this.common.eventType = "OPS";
		this.event = event;
	}

	@Override
	public String toString() {
		return "{" + super.toString() + '}';
	}
}
