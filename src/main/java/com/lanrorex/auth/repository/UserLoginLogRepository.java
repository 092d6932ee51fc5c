/*
 * Stores and reads login log entries using only the inherited Spring Data JPA methods.
 */
package com.lanrorex.auth.repository;

import com.lanrorex.auth.entity.UserLoginLogsEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserLoginLogRepository extends JpaRepository<UserLoginLogsEntity,Long>
{

}
