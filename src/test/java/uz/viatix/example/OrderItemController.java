/*
 * Example controller with no HTTP method on its mapping and no module name; the test expects an
 * ALL endpoint in a module named Order Item Controller.
 */
package uz.viatix.example;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import uz.viatix.core.annotation.ApiModule;

/**
 * Answers any HTTP method; its module is named after the class.
 */
@RestController
@RequestMapping("/api/order-items")
@ApiModule(purpose = "Order items")
public class OrderItemController {

    @RequestMapping("/ping")
    public String ping() {
        return "pong";
    }
}
