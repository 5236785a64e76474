/* Page side of the app's JS bridge (BridgeWebView). Injected through a javascript: URL, so no line comments and every statement ends with a semicolon. */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var queue = [];
    var handlers = {};
    var callbacks = {};
    var defaultHandler = null;
    var seq = 0;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function post(message, callback) {
        if (callback) {
            seq = seq + 1;
            var id = 'cb_' + seq + '_' + new Date().getTime();
            callbacks[id] = callback;
            message.callbackId = id;
        }
        queue.push(message);
        frame.src = 'yy://__QUEUE_MESSAGE__/';
    }

    function dispatch(message) {
        if (message.responseId) {
            var done = callbacks[message.responseId];
            delete callbacks[message.responseId];
            if (done) {
                done(message.responseData);
            }
            return;
        }
        var reply = function () {};
        if (message.callbackId) {
            var callbackId = message.callbackId;
            reply = function (data) {
                post({responseId: callbackId, responseData: data});
            };
        }
        var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;
        if (handler) {
            handler(message.data, reply);
        }
    }

    window.WebViewJavascriptBridge = {
        init: function (handler) {
            defaultHandler = handler;
        },
        send: function (data, callback) {
            post({data: data}, callback);
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            post({handlerName: name, data: data}, callback);
        },
        _fetchQueue: function () {
            var json = JSON.stringify(queue);
            queue = [];
            frame.src = 'yy://return/_fetchQueue/' + encodeURIComponent(json);
        },
        _handleMessageFromNative: function (json) {
            dispatch(JSON.parse(json));
        }
    };

    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    event.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(event);
})();
