/*
 * Example controller in the Users module that covers a path variable, an optional query parameter,
 * a header with an example, a JSON request body and a deprecated handler.
 */
package uz.viatix.example;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import uz.viatix.core.annotation.ApiDoc;
import uz.viatix.core.annotation.ApiModule;
import uz.viatix.core.annotation.ApiParam;

/**
 * Reads and creates users.
 */
@RestController
@RequestMapping("/api/users")
@ApiModule(value = "Users", purpose = "Manage users", note = "Ids are numeric", tags = {"users", "accounts"})
public class UserController {

    // The test reads these ApiDoc values back as the endpoint's name, purpose and tags.
    @GetMapping("/{id}")
    @ApiDoc(value = "Get user", purpose = "Reads one user", note = "Unknown ids give an empty user", tags = {"read"})
    public User getUser(@PathVariable Long id, @RequestParam(required = false) String fields,
            @RequestHeader("X-Tenant") @ApiParam(example = "acme") String tenant) {
        User user = new User();
        user.setId(id);
        user.setName(tenant);
        return user;
    }

    // The empty path merges to /api/users, and consumes ends up in the endpoint's consumes list.
    @PostMapping(value = "", consumes = "application/json")
    @ApiDoc("Create user")
    public User createUser(@RequestBody User user) {
        return user;
    }

    // @Deprecated alone marks the endpoint as deprecated; it has no ApiDoc.
    @Deprecated
    @GetMapping("/legacy")
    public String legacyList() {
        return "[]";
    }
}
