/*
 * Example controller whose base path ends in a slash and whose method path has none, which tests
 * path joining; its Users module name merges it with UserController and adds the admin tag.
 */
package uz.viatix.example;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import uz.viatix.core.annotation.ApiModule;

/**
 * Administers users; documented in the same module as UserController.
 */
@RestController
@RequestMapping("/api/admin/users/")
@ApiModule(value = "Users", tags = {"admin"})
public class UserAdminController {

    // With no ApiDoc, the endpoint is named deleteUser, after the method.
    @DeleteMapping("{id}")
    public void deleteUser(@PathVariable Long id) {
    }
}
