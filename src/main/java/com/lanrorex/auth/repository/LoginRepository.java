package com.lanrorex.auth.repository;

import com.lanrorex.auth.entity.LoginUserEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Only the inherited JpaRepository operations, keyed by a Long id, are available.
 */
public interface LoginRepository extends JpaRepository<LoginUserEntity,Long> 
{

}
