/*
 * Maps one user_login_logs row storing a login status against a user_register id, with the same
 * Lombok and Jackson setup as the other entities.
 */
package com.lanrorex.auth.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Entity
@Table(name="user_login_logs")
@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})

public class UserLoginLogsEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    Long id;

    // Plain id rather than a mapped relation to UserRegisterEntity, so the link rests only on
    // matching numbers.
    @Column(name="user_register_id")
    Long userRegisterId;

    // Bound to the column spelled logint_status; boxed, so a null status is omitted from JSON.
    @Column(name="logint_status")
    Integer loginStatus;

    @Column(name = "created_ts")
    String createdTs;
}
