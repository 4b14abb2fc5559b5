// Plain stand-in for comScore's EventType (not served by any registry).
package com.comscore.applications;

public enum EventType {
    Start, View, Close, AggregateData, Hidden
}
