package jp.fenralio.splib.jpa.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/** Provides common Spring settings in jp.fenralio.splib.jpa.*. */
@Configuration
@ComponentScan(
    {"jp.fenralio.splib.jpa.entitymanager,jp.fenralio.splib.core.config"})
public class SplibJpaConfig {

}
