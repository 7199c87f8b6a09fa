const { add } = require(__dirname + '/calc.js');

const [a, b] = require('fs').readFileSync(0, 'utf8').trim().split(/\s+/).map(Number);
console.log(add(a, b));
