/*
 * Records audit entries as single lines of the "audit" logger.
 */
package com.dravanix.audit;

import com.dravanix.audit.domain.model.AuditDetails;
import com.dravanix.audit.domain.model.AuditEventType;

import java.util.stream.Collectors;

import lombok.extern.log4j.Log4j2;

import org.springframework.stereotype.Service;

/**
 * Writes each entry as one space-separated line: the domain, the event name, then each column as
 * NAME=value in the order the details were built. For example, domain PROVISIONING, event
 * CLIENT_CREDENTIALS_CREATED and column CLIENT_ID=abc give "PROVISIONING
 * CLIENT_CREDENTIALS_CREATED CLIENT_ID=abc".
 */
@Service
@Log4j2(topic = "audit")
public class Audit {

  private static final String UNAVAILABLE = "<unavailable>";

  public void record(final AuditEventType eventType, final AuditDetails details) {
    // An empty value is written as <unavailable>, so the column still appears in the line.
    final String columns = details.columns().entrySet().stream()
        .map(column -> column.getKey().name() + "=" + column.getValue().orElse(UNAVAILABLE))
        .collect(Collectors.joining(" "));
    log.info("{} {} {}", eventType.domain(), eventType.name(), columns);
  }
}
